/*
 * Stores and reads a chat's pinned messages in the pin table of the logged-in user's database.
 * Writes replace a pin already stored with the same key, and a batch goes in one transaction.
 * Every read goes through query, which orders by pin time, newest first.
 */
package com.velbevan.db.service.repository.pin

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.PinDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData

class PinRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = PinRepository()

        @JvmStatic
        fun getInstance(): PinRepository = instance

        private const val TABLE = PinDBHelper.TABLE_NAME
    }

    fun insertPinData(pin: PinMessageData): Boolean {
        // insertWithOnConflict gives -1 when no row was written, so true means the pin was stored
        // or replaced an existing one.
        return -1L != getWritableDatabase().insertWithOnConflict(TABLE, null, PinDBHelper.getContentValues(pin), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun batchInsertPinListData(pins: List<PinMessageData>): Boolean {
        return try {
            getWritableDatabase().useTransaction {
                // Throwing on a failed insert rolls back the whole batch, and the catch below
                // turns that into false.
                pins.forEach { if (!insertPinData(it)) throw IllegalStateException("pin insert failed") }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun queryPinByMsgId(chatId: String, msgId: String): PinMessageData? {
        return query("chat_id_ = ? and msg_id_ = ?", arrayOf(chatId, msgId)).firstOrNull()
    }

    /** The chat's pins, the latest pinned first. */
    fun queryAllPins(chatId: String): List<PinMessageData> = query("chat_id_ = ?", arrayOf(chatId))

    /** The chat's pins whose message text holds searchValue, the latest pinned first. */
    fun searchPinsByValue(chatId: String, searchValue: String): List<PinMessageData> {
        // containsPattern escapes \, % and _, so searching "50%" becomes "%50\%%" and matches the
        // text literally.
        return query("chat_id_ = ? and search_text_ like ? escape '\\'", arrayOf(chatId, containsPattern(searchValue)))
    }

    /** True when a pin was removed. */
    fun removePin(chatId: String, msgId: String): Boolean {
        return 0 < getWritableDatabase().delete(TABLE, "chat_id_ = ? and msg_id_ = ?", arrayOf(chatId, msgId))
    }

    private fun query(where: String, args: Array<String>): List<PinMessageData> {
        val pins = ArrayList<PinMessageData>()
        getReadableDatabase().rawQuery("select * from $TABLE where $where order by pin_time_ desc", args).use { cursor ->
            while (cursor.moveToNext()) {
                // Rows for which fromCursor returns null are skipped.
                PinDBHelper.fromCursor(cursor)?.also { pins.add(it) }
            }
        }
        return pins
    }
}
