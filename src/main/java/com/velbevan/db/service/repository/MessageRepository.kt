package com.velbevan.db.service.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.MessageDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The stored chat messages of every conversation.
 */
class MessageRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = MessageRepository()

        @JvmStatic
        fun getInstance(): MessageRepository = instance
    }

    /**
     * Stores each message, replacing a stored one with the same conversation and id. All or none
     * are written.
     */
    fun batchInsertMessages(messages: List<PostTypeMessage>): Boolean {
        return try {
            getWritableDatabase().useTransaction {
                messages.forEach { if (!insertOrReplace(it)) throw IllegalStateException("Message insert failed") }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun insertOrUpdateMessage(context: Context, message: PostTypeMessage): Boolean = insertOrReplace(message)

    fun updateMessage(message: PostTypeMessage): Boolean = insertOrReplace(message)

    private fun insertOrReplace(message: PostTypeMessage): Boolean {
        return -1L != getWritableDatabase().insertWithOnConflict(
            MessageDBHelper.TABLE_NAME, null, MessageDBHelper.getContentValues(message), SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun queryMessage(context: Context, sessionId: String, msgId: String): ChatPostMessage? {
        getReadableDatabase().rawQuery(
            "select * from ${MessageDBHelper.TABLE_NAME} where session_id_ = ? and msg_id_ = ?",
            arrayOf(sessionId, msgId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return MessageDBHelper.fromCursor(cursor) as? ChatPostMessage
            }
        }
        return null
    }

    /** The stored message with this id, in whichever conversation holds it; null when none does. */
    fun queryMessageById(msgId: String): ChatPostMessage? {
        getReadableDatabase().rawQuery(
            "select * from ${MessageDBHelper.TABLE_NAME} where msg_id_ = ? limit 1", arrayOf(msgId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return MessageDBHelper.fromCursor(cursor) as? ChatPostMessage
            }
        }
        return null
    }

    /**
     * The conversation's messages among msgIds, oldest first; ids not stored are left out.
     */
    fun queryMessages(context: Context, sessionId: String, msgIds: List<String>): List<ChatPostMessage> {
        if (msgIds.isEmpty()) return emptyList()
        val messages = ArrayList<ChatPostMessage>()
        val placeholders = msgIds.joinToString(",") { "?" }
        getReadableDatabase().rawQuery(
            "select * from ${MessageDBHelper.TABLE_NAME} where session_id_ = ? and msg_id_ in ($placeholders) order by delivery_time_",
            arrayOf(sessionId, *msgIds.toTypedArray())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                (MessageDBHelper.fromCursor(cursor) as? ChatPostMessage)?.also { messages.add(it) }
            }
        }
        return messages
    }

    fun queryMessageCount(sessionId: String): Int {
        getReadableDatabase().rawQuery(
            "select count(*) from ${MessageDBHelper.TABLE_NAME} where session_id_ = ?", arrayOf(sessionId)
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    /** The conversation's latest messages (at most limit), oldest first. */
    fun queryLatestMessages(sessionId: String, limit: Int): List<ChatPostMessage> {
        val messages = ArrayList<ChatPostMessage>()
        getReadableDatabase().rawQuery(
            "select * from ${MessageDBHelper.TABLE_NAME} where session_id_ = ? order by delivery_time_ desc limit ?",
            arrayOf(sessionId, limit.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                (MessageDBHelper.fromCursor(cursor) as? ChatPostMessage)?.also { messages.add(0, it) }
            }
        }
        return messages
    }

    /** Deletes the messages from their conversations; all or none. */
    fun removeMessages(messages: List<PostTypeMessage>): Boolean {
        return try {
            val db = getWritableDatabase()
            db.useTransaction {
                messages.forEach {
                    db.delete(MessageDBHelper.TABLE_NAME, "session_id_ = ? and msg_id_ = ?", arrayOf(it.contextChatId, it.deliveryId))
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
