package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.db.SQLiteDatabase

/**
 * Chat messages, one row per conversation and delivery id; the message itself is kept as its
 * JSON and parsed back into its class.
 */
class MessageDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "message_"

        fun fromCursor(cursor: Cursor): PostTypeMessage? {
            return PostTypeMessageParser.parse(cursor.getStringOrNull("data_"))
        }

        fun getContentValues(message: PostTypeMessage): ContentValues {
            val cv = ContentValues()
            cv.put("session_id_", message.contextChatId)
            cv.put("msg_id_", message.deliveryId)
            cv.put("delivery_time_", message.deliveryTime)
            cv.put("data_", message.toJsonString())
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
