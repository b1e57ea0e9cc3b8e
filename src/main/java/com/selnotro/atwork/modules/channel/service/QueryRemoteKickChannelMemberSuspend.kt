/*
 * Wraps the synchronous remote kick-member call in a suspend function for coroutine callers.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryKickChannelMemberSync

/**
 * The caller gets Unit, and any exception thrown by the remote call propagates because nothing
 * here catches it.
 */
internal suspend fun queryRemoteKickChannelMemberSuspend(context: Context, channelId: String, request: ChannelMembersRequest) {
    remoteQueryKickChannelMemberSync(context, channelId, request)
}
