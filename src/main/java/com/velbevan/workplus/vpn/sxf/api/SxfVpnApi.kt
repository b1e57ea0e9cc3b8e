// Plain stand-in for the client of the vendor's VPN SDK (not served): no tunnel is opened. It keeps
// the client's state as the SDK would report it: connected after a connect with a gateway address
// and an account, until logout.
package com.velbevan.workplus.vpn.sxf.api

import android.content.Context
import com.velbevan.workplus.vpn.api.IInitConfigProvider
import com.velbevan.workplus.vpn.api.IW6sVpnApi
import com.velbevan.workplus.vpn.api.VpnConnectElement

class SxfVpnApi : IW6sVpnApi {

    @Volatile
    private var connected: VpnConnectElement? = null

    override suspend fun init(context: Context, configProvider: IInitConfigProvider?) = true

    override suspend fun connect(vpnConnectElement: VpnConnectElement): Boolean {
        val valid = vpnConnectElement.address.isNotEmpty() && vpnConnectElement.username.isNotEmpty() && vpnConnectElement.pwd.isNotEmpty()
        connected = vpnConnectElement.takeIf { valid }
        return valid
    }

    override suspend fun logout(): Boolean {
        connected = null
        return true
    }

    override fun isConnected() = connected != null

    override fun isConnecting() = false

    override fun isDisconnecting() = false
}
