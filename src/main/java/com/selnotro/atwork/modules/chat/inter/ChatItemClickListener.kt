package com.selnotro.atwork.modules.chat.inter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

/** Taps on the parts of chat items that the chat screen handles. */
interface ChatItemClickListener {
    /** A text bubble; doubleClickTag tells taps of the same item apart (double tap opens the text). */
    fun textClick(message: TextChatMessage, doubleClickTag: String?)

    /** The quoted message inside a reply. */
    fun referenceClick(message: ChatPostMessage)

    /** A two-factor protected message, to be unlocked. */
    fun tfaClick(message: ChatPostMessage)

    /** The translate icon of a message. */
    fun translateContent(message: ChatPostMessage)

    /** A task card; fromChat when tapped in the chat. */
    fun taskClick(taskId: String?, fromChat: Boolean)

    fun redPacketClick(message: RedEnvelopeChatMessage)
}
