package com.selnotro.atwork.infrastructure.model.wallet_1

/**
 * A red envelope as the login user sees it in a chat.
 */
enum class RedPacketStatus {
    /** Not opened yet. */
    STATE_INIT,
    /** The user collected a share. */
    STATE_RECEIVED,
    /** Every share was collected, none by the user. */
    STATE_SNATCHED_OUT,
    /** Time ran out. */
    STATE_EXPIRED,
    /** The sender got everything back. */
    STATE_REFUND,
    /** The sender got back what was left. */
    STATE_PARTIAL_REFUND
}
