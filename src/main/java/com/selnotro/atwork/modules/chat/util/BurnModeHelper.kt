package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * Burn-after-reading: whether the open chat sends its new messages as burn messages, and the
 * expiry of burn messages already counting down.
 */
object BurnModeHelper {

    private var burnMode = false

    @JvmStatic
    fun isBurnMode(): Boolean = burnMode

    @JvmStatic
    fun setBurnMode(burnMode: Boolean) {
        this.burnMode = burnMode
    }

    /** Whether the burn message's countdown has run out (0 = not counting down). */
    @JvmStatic
    fun isMsgExpired(message: ChatPostMessage): Boolean =
        message.burn && message.msgExpiredTime != 0L && System.currentTimeMillis() > message.msgExpiredTime

    /** Marks the messages whose burn countdown has run out as deleted. */
    @JvmStatic
    fun checkMsgExpired(messages: List<ChatPostMessage>) {
        messages.filter { isMsgExpired(it) }.forEach { it.isDeleted = true }
    }
}
