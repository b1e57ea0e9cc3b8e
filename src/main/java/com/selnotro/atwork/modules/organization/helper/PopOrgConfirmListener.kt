package com.selnotro.atwork.modules.organization.helper

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.selnotro.atwork.infrastructure.model.orgization.Organization

/**
 * Confirm of the organization switch dialog: hands the organization at the row last tapped
 * (OrganizationHelper.selectOrgPosition) to onSelectOrg; with no row tapped nothing is chosen.
 */
class PopOrgConfirmListener(
    private val dialogFragment: W6sSelectDialogFragment,
    private val onSelectOrg: (Organization) -> Unit,
    private val orgs: List<Organization>
) : W6sSelectDialogFragment.OnClickConfirmListener {

    override fun onClick() {
        orgs.getOrNull(OrganizationHelper.selectOrgPosition)?.let(onSelectOrg)
        if (dialogFragment.isAdded) {
            dialogFragment.dismissAllowingStateLoss()
        }
    }
}
