/*
 * Records the clicked row index into the shared OrganizationHelper.selectOrgPosition and ignores
 * the value text.
 */
package com.selnotro.atwork.modules.organization.helper

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

class PopOrgSelectItemListener : W6sSelectDialogFragment.OnClickItemListener {

    override fun onClick(position: Int, value: String) {
        OrganizationHelper.selectOrgPosition = position
    }


}
