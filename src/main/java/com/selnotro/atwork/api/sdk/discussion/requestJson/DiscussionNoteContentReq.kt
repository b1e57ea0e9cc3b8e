package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

/** One entry of a discussion note as sent: its text and when it was written. */
class DiscussionNoteContentReq(
    @SerializedName("content")
    val content: String,
    @SerializedName("create_time")
    val createTime: Long,
)
