package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.google.gson.Gson
import com.selnotro.db.SQLiteDatabase

/**
 * Chat messages, one row per conversation and delivery id; the message itself is kept as its
 * JSON and parsed back into its class, with its local state (send or recall status, read, checked).
 */
class MessageDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "message_"

        /** What happened to a chat message here (not part of its JSON): recalled or sent, read, checked. */
        private const val LOCAL_CHAT_STATUS = "local_chat_status"
        private const val LOCAL_READ = "local_read"
        private const val LOCAL_CHECK = "local_check"

        fun fromCursor(cursor: Cursor): PostTypeMessage? {
            val message = PostTypeMessageParser.parse(cursor.getStringOrNull("data_"))
            if (message is ChatPostMessage) {
                val raw = message.originalRawMessageData ?: return message
                (raw[LOCAL_CHAT_STATUS] as? String)?.let { status -> ChatStatus.values().firstOrNull { it.name == status }?.let { message.chatStatus = it } }
                (raw[LOCAL_READ] as? Number)?.let { message.read = ReadStatus.fromIntValue(it.toInt()) }
                (raw[LOCAL_CHECK] as? Number)?.let { message.mCheck = it.toInt() }
            }
            return message
        }

        fun getContentValues(message: PostTypeMessage): ContentValues {
            val cv = ContentValues()
            cv.put("session_id_", message.contextChatId)
            cv.put("msg_id_", message.deliveryId)
            cv.put("delivery_time_", message.deliveryTime)
            if (message is ChatPostMessage) {
                val data = message.toConvention()
                data[LOCAL_CHAT_STATUS] = message.chatStatus.name
                data[LOCAL_READ] = message.read.intValue()
                data[LOCAL_CHECK] = message.mCheck
                cv.put("data_", Gson().toJson(data))
            } else {
                cv.put("data_", message.toJsonString())
            }
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (session_id_ text not null, msg_id_ text not null, " +
                    "delivery_time_ integer, data_ text not null, PRIMARY KEY(session_id_, msg_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
