package com.velbevan.workplus.vpn.api

/**
 * What a VPN connection is made with: the gateway address and the account. Two elements are the
 * same connection when these are equal; [saveConnectedStatus] says whether the "keep it open"
 * choice is saved once connected.
 */
data class VpnConnectElement(val address: String, val username: String, val pwd: String) {
    var saveConnectedStatus: Boolean = false
}
