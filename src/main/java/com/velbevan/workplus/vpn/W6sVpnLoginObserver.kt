package com.velbevan.workplus.vpn

import android.content.Context
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver

/** After login the VPN is checked against the account's settings; on logout it is closed. */
internal fun loginLifecycleObserver(context: Context): ILoginLifecycleObserver = object : ILoginLifecycleObserver {

    override fun onLogin(context: Context) {
        W6sVpn.getInstance().checkVpnConnected(context)
    }

    override fun onLogout(context: Context) {
        W6sVpn.getInstance().checkLogoutBackground(context)
    }
}
