package com.selnotro.atwork.modules.chat.dao

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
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

    fun updateMessage(message: ChatPostMessage) {
        executor.execute { MessageRepository.getInstance().updateMessage(message) }
    }
}
