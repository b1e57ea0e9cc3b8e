package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatusInfo
import com.selnotro.db.SQLiteDatabase

/**
 * The last known state of each red envelope, with the message that carried it.
 */
class RedPacketDBHelper : DBHelper {

    companion object {

        /** A stored state this build doesn't know reads as STATE_INIT. */
        fun fromCursor(cursor: Cursor): RedPacketStatusInfo {
            val status = cursor.getStringOrNull("status")
                ?.let { name -> RedPacketStatus.values().firstOrNull { it.name == name } }
                ?: RedPacketStatus.STATE_INIT
            return RedPacketStatusInfo(
                status = status,
                redPacketId = cursor.getStringOrNull("red_packet_id") ?: "",
                msgId = cursor.getStringOrNull("msg_id") ?: "",
                updateTime = cursor.getLongOrNull("update_time") ?: 0L,
            )
        }

        fun getContentValues(info: RedPacketStatusInfo): ContentValues {
            val cv = ContentValues()
            cv.put("red_packet_id", info.redPacketId)
            cv.put("msg_id", info.msgId)
            cv.put("status", info.status.name)
            cv.put("update_time", info.updateTime)
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS red_packet (red_packet_id text not null, msg_id text, status text not null, " +
                    "update_time integer, PRIMARY KEY(red_packet_id) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
