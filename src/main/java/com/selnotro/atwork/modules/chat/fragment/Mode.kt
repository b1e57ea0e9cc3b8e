package com.selnotro.atwork.modules.chat.fragment

/**
 * The state of the hold-to-talk overlay: not pressed, recording, slid up to cancel, or let go too
 * soon after pressing.
 */
enum class Mode {
    STILL,
    RECORDING,
    CANCEL,
    TOO_SHORT
}
