/*
 * Forwards an add-admin request for one channel to the remote layer and returns the member list it
 * yields.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAddChannelAdminSync

/**
 * The returned ArrayList is the same reference the remote call returned.
 */
suspend fun queryRemoteAddChannelAdminSuspend(context: Context, channelId: String, request: ChannelMembersRequest): ArrayList<ChannelMember> {

    return remoteQueryAddChannelAdminSync(context, channelId, request)
}
