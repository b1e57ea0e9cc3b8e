package com.selnotro.atwork.api.sdk.task.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.post.task.Todo

/** A to-do service answer whose "result" is a Todo. */
class TaskCreateResp : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Todo = Todo()
}
