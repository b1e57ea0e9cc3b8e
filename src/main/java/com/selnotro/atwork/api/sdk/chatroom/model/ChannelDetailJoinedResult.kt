package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** Detail of a channel the user has joined: the channel with its members. */
class ChannelDetailJoinedResult(
    @SerializedName("channel")
    val channel: Channel? = null
)
