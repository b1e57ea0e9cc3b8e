package com.selnotro.atwork.api.sdk.task.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskListResult

/** A to-do service answer whose "result" is a TaskListResult. */
class TaskListResp : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: TaskListResult = TaskListResult()
}
