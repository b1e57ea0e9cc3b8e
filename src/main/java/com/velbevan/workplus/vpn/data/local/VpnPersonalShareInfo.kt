/*
 * Stores both values in one private preferences file, with the element kept as Gson JSON.
 */
package com.velbevan.workplus.vpn.data.local

import android.content.Context
import com.google.gson.Gson
import com.velbevan.workplus.vpn.api.VpnConnectElement

/** The VPN state kept on the device: the element connected last, and whether the VPN should stay open. */
object VpnPersonalShareInfo {

    private const val SP_NAME = "vpn_personal_share_info"
    private const val KEY_CONNECTED_DATA = "KEY_CONNECTED_DATA"
    private const val KEY_SHOULD_OPEN = "KEY_SHOULD_OPEN"

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun setVpnConnectedData(context: Context, element: VpnConnectElement?) {
        // A null element stores null, which removes the key, so the getter then returns null.
        // apply writes in the background.
        sp(context).edit().putString(KEY_CONNECTED_DATA, element?.let { Gson().toJson(it) }).apply()
    }

    /**
     * Gson rebuilds the element from its fields, so saveConnectedStatus comes back as it was
     * saved.
     */
    fun getVpnConnectedData(context: Context): VpnConnectElement? =
        sp(context).getString(KEY_CONNECTED_DATA, null)?.let { Gson().fromJson(it, VpnConnectElement::class.java) }

    fun setVpnShouldOpen(context: Context, shouldOpen: Boolean) {
        sp(context).edit().putBoolean(KEY_SHOULD_OPEN, shouldOpen).apply()
    }

    /**
     * Defaults to false until set.
     */
    fun getVpnShouldOpen(context: Context): Boolean = sp(context).getBoolean(KEY_SHOULD_OPEN, false)
}
