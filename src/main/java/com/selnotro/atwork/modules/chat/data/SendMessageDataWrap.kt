package com.selnotro.atwork.modules.chat.data

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import java.util.concurrent.ConcurrentHashMap

/**
 * The messages being sent right now (not yet confirmed by the server), by delivery id.
 */
class SendMessageDataWrap private constructor() {

    private val sendingMessages = ConcurrentHashMap<String, ChatPostMessage>()

    fun addChatSendingMessage(message: ChatPostMessage) {
        sendingMessages[message.deliveryId] = message
    }

    fun removeChatSendingMessage(message: ChatPostMessage) {
        sendingMessages.remove(message.deliveryId)
    }

    fun removeChatSendingMessages(messages: List<ChatPostMessage>) {
        messages.forEach { removeChatSendingMessage(it) }
    }

    fun containsChatSendingMessage(message: ChatPostMessage): Boolean = sendingMessages.containsKey(message.deliveryId)

    companion object {
        private val instance = SendMessageDataWrap()

        @JvmStatic
        fun getInstance(): SendMessageDataWrap = instance
    }
}
