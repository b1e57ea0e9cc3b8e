package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelTracesSync

/**
 * All requested channel ids go in one ChannelIdsRequest and one call.
 */
private fun channelManagerQueryRemoteChannelTraces2(context: Context, channelIds: ChannelIdsRequest) = remoteChannelTracesSync(context, channelIds)
