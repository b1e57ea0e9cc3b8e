package com.selnotro.atwork.api.sdk.task.requestJson

import com.google.gson.annotations.SerializedName

/** The executors (user ids) whose part the assigner marks done or not done. */
class PostTaskHandleTaskRequest(
    @SerializedName("participant_ids")
    var participantIds: ArrayList<String> = ArrayList()
)
