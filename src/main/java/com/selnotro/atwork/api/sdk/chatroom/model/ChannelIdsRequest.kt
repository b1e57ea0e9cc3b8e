/*
 * Wraps a list of channel id strings that Gson writes under the key channel_ids.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

data class ChannelIdsRequest(@SerializedName("channel_ids") var channelIds: List<String>)
