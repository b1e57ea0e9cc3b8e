package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync

/**
 * Forwards createChannelRequest as given and returns the remote create result.
 */
private fun channelManagerQueryRemoteCreateChannelSuspend2(context: Context, createChannelRequest: CreateChannelRequest) = remoteCreateChannelSync(context, createChannelRequest)
