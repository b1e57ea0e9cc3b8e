package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** One page of channel members and the total count over all pages. */
class ChannelMemberListResult(
    @SerializedName("total_count")
    val totalCount: Int = 0,
    @SerializedName("records")
    val records: ArrayList<ChannelListMember> = arrayListOf()
)
