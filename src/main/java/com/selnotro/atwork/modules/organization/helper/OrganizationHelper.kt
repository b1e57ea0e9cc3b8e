/*
 * Shows a themed dialog listing the locally stored organizations by localized name, with the
 * passed organization preselected by name. Each item click stores the clicked index in
 * selectOrgPosition through PopOrgSelectItemListener. Dismissing the dialog resets it to -1, so
 * the value only reflects clicks made while this dialog is open.
 */
package com.selnotro.atwork.modules.organization.helper

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.manager.OrganizationManager

object OrganizationHelper {

    /**
     * Mutable state shared with PopOrgSelectItemListener, where -1 means no item has been clicked
     * since the last dismiss.
     */
    @JvmStatic
    var selectOrgPosition = -1

    @JvmStatic
    fun popOrgSelect(context: FragmentActivity, selectOrg: Organization?, onSelectOrg: (Organization) -> Unit) {
        OrganizationManager.getInstance().getLocalOrganizations(context) {
            (it.firstOrNull() as? List<Organization>)?.let { orgs ->
                val selectOrgName = selectOrg?.getNameI18n(context)

                val dialogFragment = SkinW6sSelectDialogFragment()
                val data = CommonPopSelectData(orgs.map { it.getNameI18n(context)}, selectOrgName)
                dialogFragment.let {
                    it.setTitle(context.getString(R.string.switch_orgs))
                        .setData(data)
                        .setDialogWidth(DensityUtil.px2dip(ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(86f)))
                        .setTitleCenter(true)
                        .setIsOrgSwitchView(true)
                        .setOnClickConfirm(PopOrgConfirmListener(dialogFragment, onSelectOrg, orgs))
                        .setOnClickItemListener(PopOrgSelectItemListener())
                        .show((context).supportFragmentManager, "orgSelect")
                    it.setOnDismissListener {
                        selectOrgPosition = -1
                    }
                }

            }
        }
    }
}
