package com.selnotro.atwork.api.sdk.task.requestJson

import com.google.gson.annotations.SerializedName

/** The people (user ids) to take out of one role of a task. */
class PostTaskDelMemberRequest(
    @SerializedName("participant_ids")
    var participantIds: ArrayList<String> = ArrayList()
)
