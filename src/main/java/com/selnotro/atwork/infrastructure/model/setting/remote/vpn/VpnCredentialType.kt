package com.selnotro.atwork.infrastructure.model.setting.remote.vpn

/**
 * Whose account a vpn connection logs in with: one account for everybody (GLOBAL), the login
 * user's (USER), or one the user typed in (OTHER).
 */
enum class VpnCredentialType {
    GLOBAL,
    USER,
    OTHER
}
