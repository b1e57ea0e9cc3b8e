package com.velbevan.db.service.repository.calendar

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.velbevan.db.service.dbHelper.CalendarDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository

/** The calendars stored on this device, each kept whole as JSON. */
class CalendarRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = CalendarRepository()

        @JvmStatic
        fun getInstance(): CalendarRepository = instance
    }

    private val gson = Gson()
    private val table = CalendarDBHelper.CALENDAR_TABLE

    /** Stores the calendars as they are now, replacing what was stored under their ids. */
    fun insertCalendars(calendars: List<CalendarDetailData>): Boolean {
        var ok = true
        for (calendar in calendars) {
            val values = ContentValues()
            values.put("calendar_id_", calendar.calendarId)
            values.put("disabled_", if (calendar.disabled) 1 else 0)
            values.put("data_", gson.toJson(calendar))
            ok = -1L != getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) && ok
        }
        return ok
    }

    fun queryById(calendarId: String): CalendarDetailData? =
        query("select * from $table where calendar_id_ = ?", arrayOf(calendarId)).firstOrNull()

    /** The calendars not disabled. */
    fun queryAll(): ArrayList<CalendarDetailData> = query("select * from $table where disabled_ = 0", null)

    fun removeCalendar(calendarId: String): Boolean =
        getWritableDatabase().delete(table, "calendar_id_ = ?", arrayOf(calendarId)) > 0

    /** Drops one user's share from a stored calendar; false when the calendar isn't stored. */
    fun removeCalendarShare(calendarId: String, userId: String): Boolean {
        val calendar = queryById(calendarId) ?: return false
        calendar.shares.removeAll { it.userId == userId }
        return insertCalendars(listOf(calendar))
    }

    private fun query(sql: String, args: Array<String>?): ArrayList<CalendarDetailData> {
        val list = ArrayList<CalendarDetailData>()
        getReadableDatabase().rawQuery(sql, args).use { cursor ->
            val column = cursor.getColumnIndex("data_")
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(column), CalendarDetailData::class.java))
            }
        }
        return list
    }
}
