package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.db.SQLiteDatabase

/**
 * Behaviour log records waiting for upload: the record as its JSON, with the columns that queries
 * filter on and whether it was uploaded.
 */
class BehaviorLogDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "behavior_log_"

        fun fromCursor(cursor: Cursor): LogItem? = cursor.getStringOrNull("data_")?.let { Gson().fromJson(it, LogItem::class.java) }

        fun getContentValues(item: LogItem): ContentValues {
            val cv = ContentValues()
            cv.put("id_", item.mId)
            cv.put("type_", item.mType?.name)
            cv.put("begin_", item.mBegin)
            cv.put("end_", item.mEnd)
            cv.put("data_", Gson().toJson(item))
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (id_ text not null, type_ text, begin_ integer, end_ integer, " +
                    "uploaded_ integer not null default 0, data_ text not null, PRIMARY KEY(id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
