/*
 * Extends a flow collector so that a flow builder can fetch one page of channel members remotely
 * and emit it.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResult
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMembersSync
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ChannelMemberListResult>.queryRemoteChannelMembers(
    context: Context,
    channelId:String,
    states:String,
    skip: Int
) {
    // States and skip are passed to the remote call as given.
    val channelMembersResult = remoteChannelMembersSync(context, channelId, states, skip)
    // Emits exactly one result per call and suspends until the downstream collector has taken it.
    emit(channelMembersResult)
}
