package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

/** Users to add to a channel. */
class ChannelInviteRequest(
    @SerializedName("members")
    var members: ArrayList<ChannelRequestMember> = arrayListOf()
)
