/*
 * Records each red packet's status in the red_packet table by id, replacing an existing row on
 * conflict, and reads it back as a RedPacketStatus.
 */
package com.velbevan.db.service.repository

import com.velbevan.db.service.dbHelper.RedPacketDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatusInfo
import com.selnotro.db.SQLiteDatabase

object RedPacketDbRepository : W6sBaseRepository() {
    fun queryRedPacketStatusInfo(redPacketId: String): RedPacketStatus {
        // STATE_INIT is returned when no row matches; with several rows the last one read wins.
        var status = RedPacketStatus.STATE_INIT
        getReadableDatabase().rawQuery("select * from red_packet where red_packet_id = ?", arrayOf(redPacketId)).use { cursor ->
            while (cursor.moveToNext()) {
                val data = RedPacketDBHelper.fromCursor(cursor)
                status = data.status
            }
        }
        return status
    }

    fun insertRedPacketStatus(redPacketStatusInfo: RedPacketStatusInfo): Boolean {
        val result = getWritableDatabase().insertWithOnConflict(
            "red_packet",
            null,
            RedPacketDBHelper.getContentValues(redPacketStatusInfo),
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // -1 marks a failed insert, which becomes false.
        return result != -1L
    }
}
