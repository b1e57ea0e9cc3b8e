/*
 * Holds an optional name, nickname and avatar. They are private and null by default, and Gson
 * omits null fields unless configured otherwise.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

data class ChannelJoinRequest (
        @SerializedName("name") private var name: String? = null,
        @SerializedName("nickname") private var nickName: String? = null,
        @SerializedName("avatar") private var avatar: String? = null
)
