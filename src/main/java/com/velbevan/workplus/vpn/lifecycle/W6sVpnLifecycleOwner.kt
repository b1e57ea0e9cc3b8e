package com.velbevan.workplus.vpn.lifecycle

import com.selnotro.atwork.infrastructure.utils.LogUtil

/** Where the VPN is in its life, as the last event says. */
object W6sVpnLifecycleOwner {

    @Volatile
    var currentEvent: W6sVpnLifecycleEvent? = null
        private set

    fun changeEvent(event: W6sVpnLifecycleEvent) {
        LogUtil.d("[vpn] lifecycle: $event")
        currentEvent = event
    }
}
