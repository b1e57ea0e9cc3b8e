package com.selnotro.atwork.modules.group.module

/** How picked messages go to the picked contacts: sent as new messages, or forwarded. */
enum class TransferMessageMode {
    SEND,
    FORWARD
}
