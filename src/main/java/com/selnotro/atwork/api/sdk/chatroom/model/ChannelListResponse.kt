/*
 * One page of channels. "result" holds total_count over all pages and this page's records,
 * defaulting to zero and an empty list.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class ChannelListResponse(
    @SerializedName("result")
    val result: ChannelListResult = ChannelListResult()
) : BasicResponseJSON()

class ChannelListResult(
    @SerializedName("total_count")
    val totalCount: Int = 0,
    @SerializedName("records")
    val records: ArrayList<Channel> = arrayListOf()
)
