package com.selnotro.atwork.modules.chat.inter

/** The chat input's text, driven from its translate and voice-to-text pages. */
interface ChatDetailInputListener {
    /** Sends what the input holds. */
    fun sendCurrentText()

    /** Empties the input. */
    fun clearCurrentText()
}
