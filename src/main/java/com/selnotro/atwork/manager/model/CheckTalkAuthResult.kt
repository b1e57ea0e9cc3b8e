package com.selnotro.atwork.manager.model

/**
 * Whether the login user may chat with someone.
 */
enum class CheckTalkAuthResult {
    CAN_TALK,
    CANNOT_TALK,
    NETWORK_FAILED
}
