package com.prirator

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The documents chosen in the document space to be sent or attached elsewhere (as file messages
 * carrying their media ids), kept until the screen that asked for them has taken them.
 */
class SendDocsManager private constructor() {

    private val sendMessages = ArrayList<ChatPostMessage>()

    @Synchronized
    fun addSendMessage(message: ChatPostMessage) {
        sendMessages.add(message)
    }

    @Synchronized
    fun getSendMessages(): List<ChatPostMessage> = ArrayList(sendMessages)

    @Synchronized
    fun clear() {
        sendMessages.clear()
    }

    companion object {
        private val instance = SendDocsManager()

        @JvmStatic
        fun getInstance(): SendDocsManager = instance
    }
}
