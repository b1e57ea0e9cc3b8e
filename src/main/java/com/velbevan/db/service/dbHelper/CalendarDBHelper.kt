package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * The calendars and schedules known on this device. Each row keeps the record as the server
 * sent it (JSON in data_), with the columns the queries select on.
 */
class CalendarDBHelper : DBHelper {

    companion object {
        const val CALENDAR_TABLE = "calendar_"
        const val SCHEDULE_TABLE = "schedule_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $CALENDAR_TABLE (calendar_id_ text not null, disabled_ integer, " +
                    "data_ text not null, PRIMARY KEY(calendar_id_) )"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $SCHEDULE_TABLE (id_ text not null, schedule_id_ text, calendar_id_ text, " +
                    "begin_date_ integer, end_date_ integer, disabled_ integer, data_ text not null, PRIMARY KEY(id_) )"
        )
    }

    /** The tables may be missing from a database made before they existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
