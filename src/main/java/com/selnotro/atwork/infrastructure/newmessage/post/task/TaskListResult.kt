package com.selnotro.atwork.infrastructure.newmessage.post.task

import com.google.gson.annotations.SerializedName

/**
 * One page of the task list: the tasks, the cursor of the next page, and whether this is the last.
 */
class TaskListResult(
    @SerializedName("records")
    var records: ArrayList<Task>? = null,

    @SerializedName("endid")
    var endid: Long? = null,

    @SerializedName("lastpage")
    var lastpage: Boolean = true
)
