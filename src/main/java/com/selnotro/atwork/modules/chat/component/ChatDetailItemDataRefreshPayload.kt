package com.selnotro.atwork.modules.chat.component

/** What changed in a chat item's message, for a partial refresh of the item. */
enum class ChatDetailItemDataRefreshPayload {
    /** Streamed content grew. */
    STREAMING
}
