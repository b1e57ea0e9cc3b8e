package com.velbevan.workplus.vpn.lifecycle

/** The steps of the VPN's life. */
enum class W6sVpnLifecycleEvent {
    INITIALIZING, INITIALIZED, INITIALIZED_FAIL,
    CONNECTING, CONNECTED, CONNECTED_FAIL,
    DISCONNECTING, DISCONNECTED, DISCONNECTED_FAIL
}
