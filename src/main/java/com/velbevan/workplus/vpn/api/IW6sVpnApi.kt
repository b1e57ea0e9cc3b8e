package com.velbevan.workplus.vpn.api

import android.content.Context

/** A VPN client: set up once, then connect with an element and log out. */
interface IW6sVpnApi {

    suspend fun init(context: Context, configProvider: IInitConfigProvider?): Boolean

    suspend fun connect(vpnConnectElement: VpnConnectElement): Boolean

    suspend fun logout(): Boolean

    fun isConnected(): Boolean

    fun isConnecting(): Boolean

    fun isDisconnecting(): Boolean
}
