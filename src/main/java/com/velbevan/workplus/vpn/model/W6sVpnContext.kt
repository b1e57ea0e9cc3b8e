package com.velbevan.workplus.vpn.model

/**
 * Why and for what the VPN is checked: a wish to connect ([intentConnect]), an app ([appId]),
 * an organisation ([orgCode]; none means the domain's settings), the login screen, and how the
 * check runs (loading dialog, saving the "keep open" choice, in the background).
 */
data class W6sVpnContext(
    val intentConnect: Boolean = false,
    val appId: String? = null,
    val orgCode: String? = null,
    val fromLoginInterface: Boolean = false,
    val blockByLoading: Boolean = false,
    val saveConnectedStatus: Boolean = false,
    val connectBackground: Boolean = false
) {
    fun isDomainContext(): Boolean = orgCode.isNullOrEmpty()
}
