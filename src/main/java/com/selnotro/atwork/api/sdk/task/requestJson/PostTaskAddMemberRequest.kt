package com.selnotro.atwork.api.sdk.task.requestJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember

/** The people to add to one role of a task. */
class PostTaskAddMemberRequest(
    @SerializedName("members")
    var members: ArrayList<TaskSelectMember> = ArrayList()
)
