/*
 * Reply envelope whose "result" holds the detail of a channel share, empty by default.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class ChannelShareDetailResponse(
    @SerializedName("result")
    val result: ChannelShareDetailResult = ChannelShareDetailResult()
) : BasicResponseJSON()
