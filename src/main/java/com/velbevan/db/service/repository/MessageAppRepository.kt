package com.velbevan.db.service.repository

import com.velbevan.db.service.dbHelper.MessageAppDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository

class MessageAppRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = MessageAppRepository()

        @JvmStatic
        fun getInstance(): MessageAppRepository = instance

        private const val TABLE = MessageAppDBHelper.TABLE_NAME
    }

    fun removeAppMessages(appId: String): Boolean = removeAppMessages(listOf(appId))

    fun removeAppMessages(appIds: List<String>): Boolean {
        if (appIds.isEmpty()) return true
        getWritableDatabase().delete(TABLE, "app_id_ in (${appIds.joinToString(",") { "?" }})", appIds.toTypedArray())
        return true
    }

    /** How many messages the message center holds. */
    fun queryMessagesCount(): Int {
        getReadableDatabase().rawQuery("select count(*) from $TABLE").use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }
}
