package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

/** Changes the label of a discussion's template ("text:RRGGBB" or an image's media id). */
class ModifyDiscussionTemplateRequest(
    @SerializedName("label")
    var label: String?
)
