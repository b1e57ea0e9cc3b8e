/*
 * Carries a channel name, expire time and profile string, which Gson writes under the keys name,
 * expire_time and profile.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

data class ChannelCreateShareRequest(@SerializedName("name") private val name: String,
                                     @SerializedName("expire_time") private val expireTime: Long,
                                     @SerializedName("profile") var profile: String)
