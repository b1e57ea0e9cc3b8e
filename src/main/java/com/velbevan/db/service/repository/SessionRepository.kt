package com.velbevan.db.service.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.velbevan.db.service.dbHelper.SessionDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.Session

class SessionRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = SessionRepository()

        @JvmStatic
        fun getInstance(): SessionRepository = instance
    }

    /**
     * Stores the session as it is now, replacing the stored copy. A null session is ignored.
     */
    fun updateSession(session: Session?): Boolean {
        session ?: return false
        val cv = ContentValues()
        cv.put("identifier_", session.identifier)
        cv.put("data_", Gson().toJson(session))
        return -1L != getWritableDatabase().insertWithOnConflict(SessionDBHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Every stored session; a row that can't be read is skipped. */
    fun queryAllSessions(): List<Session> {
        val sessions = ArrayList<Session>()
        getReadableDatabase().rawQuery("select data_ from ${SessionDBHelper.TABLE_NAME}", null).use { cursor ->
            while (cursor.moveToNext()) {
                runCatching { Gson().fromJson(cursor.getString(0), Session::class.java) }.getOrNull()?.let { sessions.add(it) }
            }
        }
        return sessions
    }

    /**
     * Deletes the stored session with this identifier; true unless the delete failed.
     */
    fun removeSession(identifier: String): Boolean {
        return -1 != getWritableDatabase().delete(SessionDBHelper.TABLE_NAME, "identifier_ = ?", arrayOf(identifier))
    }
}
