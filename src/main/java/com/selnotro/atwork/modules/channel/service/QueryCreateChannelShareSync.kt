/*
 * Passes a share-creation request for one channel to the remote data layer and returns the
 * ChannelShareLinkResult it produces.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryCreateChannelShareSync

/**
 * The request is forwarded as given, with no checks here.
 */
suspend fun queryCreateChannelShareSync(context: Context, channelId: String, request: ChannelCreateShareRequest): ChannelShareLinkResult {
    return remoteQueryCreateChannelShareSync(context, channelId, request)
}
