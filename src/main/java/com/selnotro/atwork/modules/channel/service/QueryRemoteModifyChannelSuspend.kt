/*
 * Wraps the synchronous remote channel modify call in a suspend function.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteModifyChannelSync

/**
 * The request is passed on as given, and no validation happens here.
 */
internal suspend fun queryRemoteModifyChannelSuspend(context: Context, channelId: String, request: ChannelModifyRequest) {
    remoteModifyChannelSync(context, channelId, request)
}
