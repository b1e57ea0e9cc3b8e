/*
 * Gson shape of a reply whose "result" is a list of channel conversation results, empty by
 * default.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class ChannelConversationsResponse(
    @SerializedName("result")
    val result: ArrayList<ChannelConversationResult> = arrayListOf()
) : BasicResponseJSON()
