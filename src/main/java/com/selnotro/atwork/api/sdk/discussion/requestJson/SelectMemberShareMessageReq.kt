package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

/** A message that a member picked to share out of a group's chat, told by its delivery id. */
class SelectMemberShareMessageReq(
    @SerializedName("delivery_id")
    var deliveryId: String = ""
)
