/*
 * Reply envelope whose "result" holds a channel's scope, given with no default value.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class ChannelScopeResponse(
    @SerializedName("result")
    val result: ChannelScopeResult
) : BasicResponseJSON()
