package com.selnotro.atwork.modules.chat.fragment

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.velbevan.db.service.repository.MessageRepository
import java.util.Calendar

/**
 * Searches the stored messages of one chat: by text, by kind (file, link, image or video) and by
 * day. Results are the newest first.
 */
object ChatMessageSearch {

    /** The kinds of messages a chat search can list. */
    enum class Kind { FILE, LINK, MEDIA }

    /** All stored messages of the chat, the newest first. */
    fun messagesOf(sessionId: String): List<ChatPostMessage> {
        val count = MessageRepository.getInstance().queryMessageCount(sessionId)
        if (count == 0) return emptyList()
        return MessageRepository.getInstance().queryLatestMessages(sessionId, count).reversed()
    }

    /** The chat's messages whose searchable text holds the keyword (any case); none for a blank keyword. */
    fun searchByText(sessionId: String, keyword: String): List<ChatPostMessage> {
        val key = keyword.trim()
        if (key.isEmpty()) return emptyList()
        return messagesOf(sessionId).filter { it.searchAbleString?.contains(key, ignoreCase = true) == true }
    }

    fun searchByKind(sessionId: String, kind: Kind): List<ChatPostMessage> = messagesOf(sessionId).filter { isKind(it, kind) }

    fun isKind(message: ChatPostMessage, kind: Kind): Boolean = when (kind) {
        Kind.FILE -> message is FileTransferChatMessage
        Kind.LINK -> message is ShareChatMessage
        Kind.MEDIA -> message is ImageChatMessage || message is MicroVideoChatMessage
    }

    /** The start (local midnight) of the day holding time. */
    fun dayStart(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The days (their starts) on which the chat has messages. */
    fun daysWithMessages(sessionId: String): Set<Long> = messagesOf(sessionId).map { dayStart(it.deliveryTime) }.toSet()

    /** The first message sent on the day holding time, or null when there is none. */
    fun firstMessageOfDay(sessionId: String, time: Long): ChatPostMessage? {
        val start = dayStart(time)
        val end = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        return messagesOf(sessionId).filter { it.deliveryTime in start until end }.minByOrNull { it.deliveryTime }
    }
}
