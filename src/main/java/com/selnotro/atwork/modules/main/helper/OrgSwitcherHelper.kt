package com.selnotro.atwork.modules.main.helper

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.w6s.ctxApp

/** The organisation switcher of a screen: shown when the user belongs to more than one. */
object OrgSwitcherHelper {

    @JvmStatic
    fun checkShowOrgSwitcher(switcherView: View) {
        OrganizationManager.getInstance().getLocalOrganizations(ctxApp) { result ->
            switcherView.visibility = if (organizations(result).size > 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Pops up the user's organisations with [currentOrgCode] checked. Picking another one makes it
     * the current organisation and tells [fragment]; [dismissOnSame] closes the popup when the
     * current one is picked again.
     */
    @JvmStatic
    fun setOrgPopupView(currentOrgCode: String?, activity: Activity, fragment: BackHandledFragment, dismissOnSame: Boolean) {
        OrganizationManager.getInstance().getLocalOrganizations(activity) { result ->
            val orgs = organizations(result)
            if (orgs.isEmpty() || activity.isFinishing) {
                return@getLocalOrganizations
            }
            val checked = orgs.indexOfFirst { it.mOrgCode == currentOrgCode }
            AlertDialog.Builder(activity)
                .setSingleChoiceItems(orgs.map { it.getNameI18n(activity) }.toTypedArray(), checked) { dialog, which ->
                    val picked = orgs[which]
                    if (picked.mOrgCode == currentOrgCode) {
                        if (dismissOnSame) dialog.dismiss()
                        return@setSingleChoiceItems
                    }
                    PersonalShareInfo.getInstance().setCurrentOrg(activity, picked.mOrgCode)
                    PersonalShareInfo.getInstance().setUserCurrentOrgName(activity, picked.getNameI18n(activity))
                    dialog.dismiss()
                    SkinThemeManager.checkSwitchSkinThemeAndUpdate(picked.mOrgCode)
                    fragment.onOrgSettingChange()
                }
                .show()
        }
    }

    /** getLocalOrganizations answers a list whose first element is the organisations. */
    private fun organizations(result: List<Any?>): List<Organization> =
        (result.firstOrNull() as? List<*>)?.filterIsInstance<Organization>().orEmpty()
}
