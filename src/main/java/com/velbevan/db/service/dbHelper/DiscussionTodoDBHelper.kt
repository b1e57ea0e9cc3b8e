package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.velbevan.db.service.extension.getIntOrNull
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.db.SQLiteDatabase

/**
 * A discussion's to-dos: the to-do as its JSON, with this device's operation state and the times
 * that queries filter on in their own columns.
 */
class DiscussionTodoDBHelper : DBHelper {

    companion object {

        fun fromCursor(cursor: Cursor): Todo {
            val todo = Gson().fromJson(checkNotNull(cursor.getStringOrNull("todo")), Todo::class.java)
            todo.operationType = cursor.getIntOrNull("operation_type") ?: Todo.OPERATION_INIT
            todo.operationTime = cursor.getLongOrNull("operation_time") ?: 0L
            // Unlike the two lines above, a null create_time keeps the value parsed from the JSON
            // rather than a fixed default.
            todo.createTime = cursor.getLongOrNull("create_time") ?: todo.createTime
            return todo
        }

        fun getContentValues(discussionId: String, todo: Todo): ContentValues {
            val cv = ContentValues()
            cv.put("chat_id", discussionId)
            cv.put("todo_id", todo.todoId.id)
            cv.put("operation_type", todo.operationType)
            cv.put("operation_time", todo.operationTime)
            cv.put("create_time", todo.createTime)
            cv.put("todo", Gson().toJson(todo))
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS discussion_todo_ (chat_id text not null, todo_id text not null, " +
                    "operation_type integer, operation_time integer, create_time integer, todo text not null, " +
                    "PRIMARY KEY(chat_id, todo_id) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
