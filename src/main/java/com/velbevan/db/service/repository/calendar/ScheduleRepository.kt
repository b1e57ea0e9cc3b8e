package com.velbevan.db.service.repository.calendar

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.velbevan.db.service.dbHelper.CalendarDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository

/** The schedules stored on this device (one row per schedule item), each kept whole as JSON. */
class ScheduleRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = ScheduleRepository()

        @JvmStatic
        fun getInstance(): ScheduleRepository = instance
    }

    private val gson = Gson()
    private val table = CalendarDBHelper.SCHEDULE_TABLE

    fun insertSchedules(schedules: List<SchedulesListData>): Boolean {
        var ok = true
        for (schedule in schedules) {
            val values = ContentValues()
            values.put("id_", schedule.id)
            values.put("schedule_id_", schedule.scheduleId)
            values.put("calendar_id_", schedule.calendarId)
            values.put("begin_date_", schedule.beginDate)
            values.put("end_date_", schedule.endDate)
            values.put("disabled_", if (schedule.disabled) 1 else 0)
            values.put("data_", gson.toJson(schedule))
            ok = -1L != getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) && ok
        }
        return ok
    }

    /** The schedule item stored under this id (not its shared schedule id). */
    fun queryById(id: String): SchedulesListData? = query("select * from $table where id_ = ?", arrayOf(id)).firstOrNull()

    /** The items of one schedule: by shared schedule id or by item id. */
    fun queryByScheduleId(scheduleId: String): ArrayList<SchedulesListData> =
        query("select * from $table where schedule_id_ = ? or id_ = ?", arrayOf(scheduleId, scheduleId))

    /** The schedules not disabled of the given calendars. */
    fun queryByCalendarIds(calendarIds: List<String>): ArrayList<SchedulesListData> {
        if (calendarIds.isEmpty()) {
            return ArrayList()
        }
        val marks = calendarIds.joinToString(",") { "?" }
        return query("select * from $table where disabled_ = 0 and calendar_id_ in ($marks) order by begin_date_", calendarIds.toTypedArray())
    }

    fun queryAttendeesByScheduleId(scheduleId: String): ArrayList<SchedulesAttendeesData> =
        queryById(scheduleId)?.attendees ?: queryByScheduleId(scheduleId).firstOrNull()?.attendees ?: ArrayList()

    fun removeById(id: String): Boolean = getWritableDatabase().delete(table, "id_ = ?", arrayOf(id)) > 0

    fun removeByCalendarId(calendarId: String): Boolean =
        getWritableDatabase().delete(table, "calendar_id_ = ?", arrayOf(calendarId)) > 0

    private fun query(sql: String, args: Array<String>?): ArrayList<SchedulesListData> {
        val list = ArrayList<SchedulesListData>()
        getReadableDatabase().rawQuery(sql, args).use { cursor ->
            val column = cursor.getColumnIndex("data_")
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(column), SchedulesListData::class.java))
            }
        }
        return list
    }
}
