/*
 * Wraps the synchronous remote unmute call for channel members in a suspend function.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryUnMuteChannelSync

/**
 * Unmute takes a ChannelMembersRequest, while the mute wrapper takes a ChannelMembersMuteRequest.
 */
internal suspend fun queryRemoteUnMuteChannelSuspend(context: Context, channelId: String, request: ChannelMembersRequest) {
    remoteQueryUnMuteChannelSync(context, channelId, request)
}
