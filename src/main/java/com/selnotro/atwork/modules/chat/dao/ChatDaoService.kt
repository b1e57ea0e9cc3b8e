package com.selnotro.atwork.modules.chat.dao

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import java.util.concurrent.Executors

/** Stored chat messages, read and written off the main thread; results come back on it. */
class ChatDaoService private constructor() {

    fun interface OnMessagesQueriedListener {
        fun onMessagesQueried(messages: MutableList<ChatPostMessage>)
    }

    interface BatchAddOrRemoveListener {
        fun addOrRemoveSuccess()

        fun addOrRemoveFail()
    }

    companion object {
        private val instance = ChatDaoService()

        @JvmStatic
        fun getInstance(): ChatDaoService = instance
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** All the session's messages, oldest first. */
    fun queryAllMessagesByIdentifier(context: Context?, identifier: String, listener: OnMessagesQueriedListener) {
        executor.execute {
            val messages = MessageRepository.getInstance().queryLatestMessages(identifier, Int.MAX_VALUE).toMutableList()
            mainHandler.post { listener.onMessagesQueried(messages) }
        }
    }

    /** Deletes the messages (of an anonymity chat) from storage. */
    fun batchRemoveAnonymityMessages(messages: List<ChatPostMessage>, listener: BatchAddOrRemoveListener) {
        val toRemove = ArrayList(messages)
        executor.execute {
            val removed = MessageRepository.getInstance().removeMessages(toRemove)
            mainHandler.post { if (removed) listener.addOrRemoveSuccess() else listener.addOrRemoveFail() }
        }
    }

    /**
     * The session's stored messages of one kind ("FILE": files, "IMAGE": images, "SHARE": shares;
     * any other value: every kind) whose searchable text holds every one of [searchParams]
     * (ignoring case; no params: all of them), oldest first. The listener gets 0 and the messages
     * on the main thread. [keyword] is the typed text that [searchParams] were split from;
     * [searchKey] names the search for the caller only.
     */
    fun searchMessagesByMessageType(
        context: Context?, searchKey: String, keyword: String, searchParams: Array<String>,
        sessionId: String, searchType: String, listener: (Int, List<ChatPostMessage>) -> Unit
    ) {
        executor.execute {
            val found = MessageRepository.getInstance().queryLatestMessages(sessionId, Int.MAX_VALUE).filter { message ->
                val kindMatches = when (searchType) {
                    "FILE" -> message is FileTransferChatMessage
                    "IMAGE" -> message is ImageChatMessage
                    "SHARE" -> message is ShareChatMessage
                    else -> true
                }
                val text = message.searchAbleString ?: ""
                kindMatches && searchParams.all { text.contains(it, ignoreCase = true) }
            }
            mainHandler.post { listener(0, found) }
        }
    }

    fun updateMessage(message: ChatPostMessage) {
        executor.execute { MessageRepository.getInstance().updateMessage(message) }
    }
}
