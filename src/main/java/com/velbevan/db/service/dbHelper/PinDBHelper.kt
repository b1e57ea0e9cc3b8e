/*
 * Stores pinned chat messages in pin_message_, one row per chat and message, and converts them to
 * and from PinMessageData. getContentValues takes msg_id_ from the message's deliveryId and stores
 * the message as JSON together with its searchable text. fromCursor parses message_ back and
 * returns null when the result is not a ChatPostMessage, so callers must skip such rows. Other
 * null columns read back as empty strings or 0L.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.db.SQLiteDatabase

/**
 * Pinned messages per chat: who pinned them and when, the message as its JSON and its text for
 * searching.
 */
class PinDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "pin_message_"

        /** Null when the stored message can't be parsed back. */
        fun fromCursor(cursor: Cursor): PinMessageData? {
            // The message is parsed first, so a row with an unusable message_ returns null before
            // any other column is read.
            val message = PostTypeMessageParser.parse(cursor.getStringOrNull("message_")) as? ChatPostMessage ?: return null
            // msg_id_ is not read here; that column only serves the key and queries.
            return PinMessageData(
                chatId = cursor.getStringOrNull("chat_id_") ?: "",
                dataMessage = message,
                operatorId = cursor.getStringOrNull("operator_id_") ?: "",
                operatorDomain = cursor.getStringOrNull("operator_domain_") ?: "",
                operatorName = cursor.getStringOrNull("operator_name_") ?: "",
                pinTime = cursor.getLongOrNull("pin_time_") ?: 0L,
                pinId = cursor.getStringOrNull("pin_id_") ?: "",
            )
        }

        fun getContentValues(pin: PinMessageData): ContentValues {
            val cv = ContentValues()
            cv.put("chat_id_", pin.chatId)
            cv.put("msg_id_", pin.dataMessage.deliveryId)
            cv.put("operator_id_", pin.operatorId)
            cv.put("operator_domain_", pin.operatorDomain)
            cv.put("operator_name_", pin.operatorName)
            cv.put("pin_time_", pin.pinTime)
            cv.put("pin_id_", pin.pinId)
            // When dataMessage is not a ChatPostMessage, search_text_ is stored as null.
            cv.put("search_text_", (pin.dataMessage as? ChatPostMessage)?.searchAbleString)
            cv.put("message_", pin.dataMessage.toJsonString())
            return cv
        }
    }

    /**
     * Keyed by chat_id_ and msg_id_, so pinning the same message twice in one chat targets the
     * same row.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (chat_id_ text not null, msg_id_ text not null, operator_id_ text, " +
                    "operator_domain_ text, operator_name_ text, pin_time_ integer, pin_id_ text, search_text_ text, message_ text not null, " +
                    "PRIMARY KEY(chat_id_, msg_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
