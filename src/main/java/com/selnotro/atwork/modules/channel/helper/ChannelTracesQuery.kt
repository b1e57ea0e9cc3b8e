/*
 * Wraps a remote channel-trace query: invoking it passes the stored context and channel-ids
 * request to ChannelManager and returns its HttpResult.
 */
package com.selnotro.atwork.modules.channel.helper

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.modules.channel.service.ChannelManager

internal class ChannelTracesQuery(
    private val context: Context,
    private val request: ChannelIdsRequest
) {
    suspend operator fun invoke(): HttpResult {
        return ChannelManager.queryRemoteChannelTraces(context, request)
    }
}
