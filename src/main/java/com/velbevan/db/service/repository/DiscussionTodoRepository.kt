package com.velbevan.db.service.repository

import android.database.Cursor
import com.velbevan.db.service.dbHelper.DiscussionTodoDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.db.BaseRepository
import com.selnotro.db.SQLiteDatabase

object DiscussionTodoRepository : W6sBaseRepository() {

    fun batchInsertTodos(discussionId: String, todos: ArrayList<Todo>) {
        syncTodosLocalStatus(discussionId, todos)

        try {
            getWritableDatabase().useTransaction {
                todos.forEach {
                    insertOrUpdateTodo(discussionId, it)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun syncTodosLocalStatus(discussionId: String, todos: ArrayList<Todo>) {
        val localTodos = queryLocalTodos(discussionId)
        todos.forEach { todo ->
            localTodos.find { it.todoId.id == todo.todoId.id }?.also {
                syncTodoStatus(todo, it)
            }
        }
    }

    /**
     * 从已有数据迁移状态
     */
    private fun syncTodoStatus(newTodo: Todo, preLocalTodo: Todo) {
        newTodo.apply {
            this.operationType = preLocalTodo.operationType
            this.operationTime = preLocalTodo.operationTime
            this.createTime = preLocalTodo.createTime
        }
    }

    /**
     * Single-item form of syncTodosLocalStatus, using one lookup by to-do id instead of loading
     * the whole chat.
     */
    private fun syncTodoLocalStatus(discussionId: String, todo: Todo) {
        queryTodoByTodoId(discussionId, todo.todoId.id)?.also {
            syncTodoStatus(todo, it)
        }
    }

    fun insertOrUpdateTodoCheckSyncLocal(discussionId: String, todo: Todo) {
        syncTodoLocalStatus(discussionId, todo)
        insertOrUpdateTodo(discussionId, todo)
    }

    fun insertOrUpdateTodo(discussionId: String, todo: Todo) {
        getWritableDatabase().insertWithOnConflict("discussion_todo_", null, DiscussionTodoDBHelper.getContentValues(discussionId, todo), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateTodoOperationType(discussionId: String, todoId: String, operationType: Int, operationTime: Long) {
        // Rows whose operation_type is already 3 are left untouched, keeping their type and time.
        getWritableDatabase().execSQL("update discussion_todo_ set operation_type = ?, operation_time = ? where chat_id = ? and todo_id  = ? and operation_type != ?",
                arrayOf(operationType, operationTime, discussionId, todoId, 3))
    }

    fun deleteTodo(discussionId: String, todoId: String) {
        getWritableDatabase().execSQL("delete from discussion_todo_ where chat_id = ? and todo_id=?", arrayOf(discussionId, todoId))
    }

    fun deleteTodos(discussionId: String, todoIds: List<String>) {
        // Only discussionId is bound; the ids go into the in list as text built by
        // BaseRepository.getInStringParams.
        val sql = ("delete from discussion_todo_ where chat_id = ? and todo_id in ("
                + BaseRepository.getInStringParams(todoIds) + ")")
        getWritableDatabase().execSQL(sql, arrayOf(discussionId))
    }

    fun queryLocalTodos(chatId: String): ArrayList<Todo> {
        val localTodos = arrayListOf<Todo>()
        // cursor?.apply turns a null cursor into an empty list, and use closes the cursor after
        // reading.
        getReadableDatabase().rawQuery("select * from discussion_todo_ where chat_id = ?", arrayOf(chatId)).use { cursor ->
            cursor?.apply {
                while (moveToNext()) {
                    localTodos.add(DiscussionTodoDBHelper.fromCursor(this))
                }
            }
        }
        return localTodos
    }

    /** Every stored to-do of the chat, to fill the manager's memory cache. */
    fun queryTodosLocalCache(chatId: String): ArrayList<Todo> = queryLocalTodos(chatId)

    /**
     * The chat's to-dos set on sourceId that are still new become ready to be done (the user has
     * read what they point at).
     */
    fun updateTodoReadyToDone(chatId: String, sourceId: String) {
        // Each matching row gets its own update statement with no transaction, so a failure
        // part-way leaves earlier rows changed.
        queryLocalTodos(chatId).filter { sourceId == it.source.sourceId && Todo.OPERATION_INIT == it.operationType }.forEach {
            getWritableDatabase().execSQL("update discussion_todo_ set operation_type = ? where chat_id = ? and todo_id = ?",
                    arrayOf(Todo.OPERATION_READY_TO_DONE, chatId, it.todoId.id))
        }
    }

    fun queryLocalDisplayTodos(chatId: String): ArrayList<Todo> {
        val localTodos = arrayListOf<Todo>()
        getReadableDatabase().rawQuery("select * from discussion_todo_ where chat_id = ? and operation_type in (0, 1)", arrayOf(chatId)).use { cursor ->
            cursor?.apply {
                while (moveToNext()) {
                    localTodos.add(DiscussionTodoDBHelper.fromCursor(this))
                }
            }
        }

        return localTodos
    }

    fun queryTodoByTodoId(chatId: String, todoId: String): Todo? {
        var todo: Todo? = null

        getReadableDatabase().rawQuery("select * from discussion_todo_ where chat_id = ? and todo_id=?", arrayOf(chatId, todoId)).use { cursor ->
            cursor?.apply {
                // Only the first matching row is read.
                if (moveToFirst()) {
                    todo = DiscussionTodoDBHelper.fromCursor(this)
                }
            }
        }

        return todo
    }

    /**
     * 返回创建时间早于illegalTime的群公告todo
     */
    fun queryNoticeTodosByChatId(chatId: String, illegalTime: Long): List<Todo> {
        val todos = mutableListOf<Todo>()
        // The SQL keeps rows created before illegalTime; Kotlin then keeps only those whose
        // sourceId equals the chat id and whose sourceType is "notice" in any case, so with
        // illegalTime 1000 a notice created at 999 is kept and one created at 1000 is not.
        getReadableDatabase().rawQuery("select * from discussion_todo_ where chat_id = ? and create_time < ?", arrayOf(chatId, illegalTime.toString())).use { cursor: Cursor? ->
            cursor?.apply {
                while (moveToNext()) {
                    val todo = DiscussionTodoDBHelper.fromCursor(this)
                    if (chatId == todo.source.sourceId && "notice".equals(todo.source.sourceType, true)) {
                        todos.add(todo)
                    }
                }
            }
        }
        return todos
    }

    /**
     * 根据sourceId查todo
     */
    fun queryTodoBySourceId(chatId: String, sourceId: String): Todo? {
        // Every row of the chat is read and matched in Kotlin; the first whose source.sourceId
        // equals sourceId is returned, and because use is inline the cursor is still closed on
        // that return.
        getReadableDatabase().rawQuery("select * from discussion_todo_ where chat_id = ?", arrayOf(chatId)).use { cursor ->
            cursor?.apply {
                while (moveToNext()) {
                    val todo = DiscussionTodoDBHelper.fromCursor(this)
                    if (sourceId == todo.source.sourceId) {
                        return todo
                    }
                }
            }
        }
        return null
    }
}
