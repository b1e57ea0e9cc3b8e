package com.velbevan.db.service.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.TaskDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The tasks stored on this device. Each call gives a flow that does its database work when
 * collected and emits once.
 */
class TaskDbRepository : W6sBaseRepository() {

    private val table = TaskDBHelper.TABLE_NAME

    /** Stores the task as it is now. */
    fun updateDbTask(task: Task): Flow<Boolean> = flow {
        emit(save(task))
    }

    fun updateTaskTopic(todoId: String, topic: String): Flow<Boolean> = flow {
        emit(modify(todoId) { it.topic = topic })
    }

    /** star "1" stars the task, "0" takes the star off. */
    fun updateStar(context: Context, task: Task, star: String): Flow<Boolean> = flow {
        val tags = task.tags ?: Task.TaskTags().also { task.tags = it }
        tags.starred = "1" == star
        emit(save(task))
    }

    /** recycle "1" moves the task to the recycle bin, "0" takes it out. */
    fun updateRecycle(context: Context, todoId: String, recycle: String): Flow<Boolean> = flow {
        emit(modify(todoId) { task ->
            val tags = task.tags ?: Task.TaskTags().also { task.tags = it }
            tags.recycled = "1" == recycle
        })
    }

    /** Stores every task of a page of the task list. */
    fun batchInsertTask(tasks: List<Task>): Flow<Boolean> = flow {
        emit(tasks.map { save(it) }.all { it })
    }

    /** Stores one task (a detail just fetched). */
    fun syncInsertTask(task: Task): Flow<Boolean> = flow {
        emit(save(task))
    }

    fun batchDelTask(todoIds: List<String>): Flow<Boolean> = flow {
        if (todoIds.isNotEmpty()) {
            getWritableDatabase().delete(table, "todo_id_ in (${todoIds.joinToString(",") { "?" }})", todoIds.toTypedArray())
        }
        emit(true)
    }

    /** Every stored task, the soonest due first. */
    fun queryTaskAllTabListData(): Flow<ArrayList<TaskDBData>> = flow {
        emit(query("select * from $table order by expire_time_", null))
    }

    /** Tasks whose topic or description holds kw. */
    fun queryTaskListByKw(kw: String): Flow<ArrayList<TaskDBData>?> = flow {
        val pattern = containsPattern(kw)
        emit(query("select * from $table where topic_ like ? escape '\\' or description_ like ? escape '\\' order by update_time_ desc", arrayOf(pattern, pattern)))
    }

    private fun save(task: Task): Boolean {
        return -1L != getWritableDatabase().insertWithOnConflict(
            table, null, TaskDBHelper.getContentValues(TaskDBData.fromTask(task)), SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /** Changes the stored task; false when it isn't stored. */
    private fun modify(todoId: String, change: (Task) -> Unit): Boolean {
        val task = query("select * from $table where todo_id_ = ?", arrayOf(todoId)).firstOrNull()?.toTask() ?: return false
        change(task)
        return save(task)
    }

    private fun query(sql: String, args: Array<String>?): ArrayList<TaskDBData> {
        val list = ArrayList<TaskDBData>()
        getReadableDatabase().rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(TaskDBHelper.fromCursor(cursor))
            }
        }
        return list
    }
}
