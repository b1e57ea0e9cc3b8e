package com.selnotro.atwork.infrastructure.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * Settings of the organisations of the logged-in user, by organisation code, as last fetched
 * from the server.
 */
class OrganizationSettingsManager private constructor() {

    /** Settings by organisation code; null until fetched. */
    @Volatile
    var currentUserOrganizationsSettings: MutableMap<String, OrganizationSettings>? = null

    private fun settingsOf(orgCode: String?): OrganizationSettings? =
        orgCode?.let { currentUserOrganizationsSettings?.get(it) }

    fun getVpnSettingsList(orgCode: String): List<VpnSettings> = settingsOf(orgCode)?.mVpnSettings ?: emptyList()

    fun getPinnedAppBundleIds(orgCode: String): List<String>? = settingsOf(orgCode)?.mPinnedAppBundleIds

    /** Who may be called in the current organisation; null when calls are not limited. */
    fun getCurrentOrgVoipScopeType(context: Context): String? =
        settingsOf(PersonalShareInfo.getInstance().getCurrentOrg(context))?.mVoipScopeType

    /** Whether the organisation has the colleague circle. */
    fun handleMyCircleFeature(orgCode: String?): Boolean = settingsOf(orgCode)?.mColleagueCircleEnabled ?: false

    companion object {
        private val sInstance = OrganizationSettingsManager()

        @JvmStatic
        fun getInstance(): OrganizationSettingsManager = sInstance
    }
}
