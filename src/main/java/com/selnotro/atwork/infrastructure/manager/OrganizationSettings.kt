package com.selnotro.atwork.infrastructure.manager

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings

/** Settings of one organisation as the server sends them. */
class OrganizationSettings {

    @SerializedName("vpn_enabled")
    var mVpnEnable: Boolean = false

    @SerializedName("vpn_settings")
    var mVpnSettings: List<VpnSettings>? = null

    /** Apps pinned for the organisation's members. */
    @SerializedName("pinned_app_bundle_ids")
    var mPinnedAppBundleIds: List<String>? = null

    /** Who may be called (VoIP); null when calls are not limited. */
    @SerializedName("voip_scope_type")
    var mVoipScopeType: String? = null

    @SerializedName("colleague_circle_enabled")
    var mColleagueCircleEnabled: Boolean = false
}
