package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getIntOrNull
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import com.selnotro.db.SQLiteDatabase

/**
 * Tasks: the searchable fields in columns and the whole task as its JSON.
 */
class TaskDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "task_"

        /**
         * Each column is read by name, so the select may list columns in any order. starred_ is
         * true only when it holds exactly 1, so both 0 and null read as false.
         */
        fun fromCursor(cursor: Cursor): TaskDBData = TaskDBData(
            todoId = cursor.getStringOrNull("todo_id_") ?: "",
            topic = cursor.getStringOrNull("topic_") ?: "",
            description = cursor.getStringOrNull("description_") ?: "",
            status = cursor.getStringOrNull("status_") ?: "",
            starred = 1 == cursor.getIntOrNull("starred_"),
            expireTime = cursor.getLongOrNull("expire_time_") ?: 0L,
            updateTime = cursor.getLongOrNull("update_time_") ?: 0L,
            data = cursor.getStringOrNull("data_") ?: ""
        )

        fun getContentValues(data: TaskDBData): ContentValues {
            val cv = ContentValues()
            cv.put("todo_id_", data.todoId)
            cv.put("topic_", data.topic)
            cv.put("description_", data.description)
            cv.put("status_", data.status)
            // Stored as 1 or 0 to match how fromCursor reads it back.
            cv.put("starred_", if (data.starred) 1 else 0)
            cv.put("expire_time_", data.expireTime)
            cv.put("update_time_", data.updateTime)
            cv.put("data_", data.data)
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (todo_id_ text not null, topic_ text, description_ text, status_ text, " +
                    "starred_ integer, expire_time_ integer, update_time_ integer, data_ text, PRIMARY KEY(todo_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
