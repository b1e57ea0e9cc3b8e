package com.selnotro.atwork.modules.chat.component

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A chat screen item that the list refreshes with its message (and, on partial updates, payloads). */
interface ChatDetailItemDataRefresh {

    /** The id of the message shown. */
    val msgId: String

    fun refreshItemView(message: ChatPostMessage?)

    /** The messages around this one (e.g. to group by sender or time). */
    fun refreshMessagesContext(messages: MutableList<ChatPostMessage>?)

    /** A partial refresh; payloads name what changed (ChatDetailItemDataRefreshPayload). */
    fun refreshItemViewPayload(message: ChatPostMessage?, payloads: MutableList<Any>?)
}
