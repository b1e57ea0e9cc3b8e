package com.selnotro.atwork.api.sdk.task.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task

/** A to-do service answer whose "result" is a Task. */
class TaskDetailResp : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Task = Task()
}
