package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryInviteChannelMemberSync

/**
 * channelId and channelInviteRequest are forwarded together, and the remote result is returned
 * unchanged.
 */
private fun channelManagerQueryRemoteInviteChannelMemberSuspend2(context: Context, channelId: String, channelInviteRequest: ChannelInviteRequest) = remoteQueryInviteChannelMemberSync(context, channelId, channelInviteRequest)
