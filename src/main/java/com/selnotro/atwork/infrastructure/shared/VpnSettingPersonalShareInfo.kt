/*
 * Stores a hand-entered VPN account and password per domain and VPN id as JSON in the logged-in
 * user's personal preferences file. The singleton is created eagerly.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** Account and password the user entered by hand for a VPN connection. */
class VpnSettingPersonalShareInfo private constructor() : PersonalShareInfo() {

    class ManualVpnInfo(
        @SerializedName("username")
        var mUsername: String? = null,
        @SerializedName("password")
        var mPassword: String? = null
    )

    /**
     * Domain "d1" and VPN "v2" give KEY_MANUAL_VPN_INFO_d1_v2; a null part is written as "null".
     */
    private fun key(domainId: String?, vpnId: String?) = "KEY_MANUAL_VPN_INFO_${domainId}_$vpnId"

    fun getManualVpnInfo(context: Context, domainId: String?, vpnId: String?): ManualVpnInfo? =
        PreferencesUtils.getObject(context, getPersonalSpName(context), key(domainId, vpnId), ManualVpnInfo::class.java)

    companion object {
        private val sVpnInstance = VpnSettingPersonalShareInfo()

        @JvmStatic
        fun getInstance(): VpnSettingPersonalShareInfo = sVpnInstance
    }
}
