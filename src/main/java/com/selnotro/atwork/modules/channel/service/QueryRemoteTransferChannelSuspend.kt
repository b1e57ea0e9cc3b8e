/*
 * Wraps the synchronous remote transfer call for a channel in a suspend function.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryTransferChannelSync

/**
 * It takes a ChannelMemberRequest, while the kick and unmute wrappers take a
 * ChannelMembersRequest.
 */
internal suspend fun queryRemoteTransferChannelSuspend(context: Context, channelId: String, request: ChannelMemberRequest) {
    remoteQueryTransferChannelSync(context, channelId, request)
}
