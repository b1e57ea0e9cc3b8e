package com.velbevan.workplus.vpn

import android.content.Context
import com.velbevan.workplus.vpn.api.IInitConfigProvider
import com.velbevan.workplus.vpn.api.IW6sVpnApi
import com.velbevan.workplus.vpn.api.VpnConnectElement

/** The VPN when no client is registered: it neither sets up nor connects. */
class NoVpn : IW6sVpnApi {
    override suspend fun init(context: Context, configProvider: IInitConfigProvider?) = false
    override suspend fun connect(vpnConnectElement: VpnConnectElement) = false
    override suspend fun logout() = false
    override fun isConnected() = false
    override fun isConnecting() = false
    override fun isDisconnecting() = false
}
