/*
 * Wraps the synchronous remote mute call for channel members in a suspend function.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryMuteChannelSync

/**
 * The remote call runs on the calling coroutine's thread because nothing here switches dispatcher.
 */
internal suspend fun queryRemoteMuteChannelSuspend(context: Context, channelId: String, request: ChannelMembersMuteRequest) {
    remoteQueryMuteChannelSync(context, channelId, request)
}
