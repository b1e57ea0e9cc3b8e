package com.selnotro.atwork.modules.organization.service

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.selnotro.atwork.infrastructure.model.orgization.Organization

import kotlin.jvm.internal.Ref

/**
 * Confirm of the organization choice dialog: hands the organization at the selected index (the
 * current one unless another row was tapped) to getOrgHandler.
 */
class OrganizationConfirmListener(
    private val getOrgHandler: (Organization) -> Unit,
    private val orgs: List<Organization>,
    private val itemSelectIndex: Ref.IntRef,
    private val dialogFragment: W6sSelectDialogFragment
) : W6sSelectDialogFragment.OnClickConfirmListener {

    override fun onClick() {
        orgs.getOrNull(itemSelectIndex.element)?.let(getOrgHandler)
        if (dialogFragment.isAdded) {
            dialogFragment.dismissAllowingStateLoss()
        }
    }
}
