package com.selnotro.atwork.api.sdk.chatroom

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.chatroom.model.Intro

/** Fields of a channel to change; a null field is left as it is. */
class ChannelModifyRequest(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("intro")
    var intro: Intro? = null
)
