package com.selnotro.atwork.api.sdk.task.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A to-do service answer whose "result" is a TaskParticipantsResult. */
class TaskParticipantsResp : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: TaskParticipantsResult = TaskParticipantsResult()
}
