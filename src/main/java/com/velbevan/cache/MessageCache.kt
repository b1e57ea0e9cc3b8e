package com.velbevan.cache

import androidx.collection.LruCache
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** The messages of recently opened sessions, by session id. */
class MessageCache private constructor() {

    private val cache = LruCache<String, MutableList<ChatPostMessage>>(50)

    /** Sets the session's cached messages. */
    @Synchronized
    fun updateMessageList(sessionId: String, messages: List<ChatPostMessage>) {
        cache.put(sessionId, messages.toMutableList())
    }

    /** Puts the given messages in place of the cached ones with the same ids. */
    @Synchronized
    fun replaceMessageList(sessionId: String, messages: List<ChatPostMessage>) {
        val cached = cache.get(sessionId) ?: return
        messages.forEach { message ->
            val index = cached.indexOfFirst { it.deliveryId == message.deliveryId }
            if (index >= 0) cached[index] = message
        }
    }

    @Synchronized
    fun queryMessage(sessionId: String, messageId: String): ChatPostMessage? =
        cache.get(sessionId)?.firstOrNull { it.deliveryId == messageId }

    /** The cached ones among the messages with these ids. */
    @Synchronized
    fun queryMessages(sessionId: String, messageIds: List<String>): List<ChatPostMessage> {
        val cached = cache.get(sessionId) ?: return emptyList()
        return cached.filter { it.deliveryId in messageIds }
    }

    companion object {
        private val sInstance = MessageCache()

        @JvmStatic
        fun getInstance(): MessageCache = sInstance
    }
}
