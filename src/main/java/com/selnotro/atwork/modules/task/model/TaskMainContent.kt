package com.selnotro.atwork.modules.task.model

import com.selnotro.atwork.infrastructure.newmessage.post.task.Task

/** A group of the task list: its title, how many unread it holds, its tasks, and whether it is open. */
class TaskMainContent(
    var title: String = "",
    var num: Int = 0,
    var taskList: ArrayList<Task>? = null,
    var isExtend: Boolean = true,
)
