package com.selnotro.atwork.infrastructure.newmessage.post.task

import com.google.gson.Gson
import java.io.Serializable

/**
 * A task as stored on this device: the searchable fields in columns and the whole task as JSON.
 */
class TaskDBData(
    var todoId: String = "",
    var topic: String = "",
    var description: String = "",
    var status: String = "",
    var starred: Boolean = false,
    var expireTime: Long = 0L,
    var updateTime: Long = 0L,
    var data: String = ""
) : Serializable {

    /**
     * The stored task, or null when data is not a task's JSON.
     */
    fun toTask(): Task? = runCatching { Gson().fromJson(data, Task::class.java) }.getOrNull()

    companion object {

        @JvmStatic
        fun fromTask(task: Task): TaskDBData = TaskDBData(
            todoId = task.todo_id?.id.orEmpty(),
            topic = task.topic.orEmpty(),
            description = task.description.orEmpty(),
            status = task.status.orEmpty(),
            starred = task.tags?.starred ?: false,
            expireTime = task.expire_time,
            updateTime = task.update_time,
            data = Gson().toJson(task)
        )
    }
}
