/*
 * Sends a scope change for one channel to the remote layer; the caller gets back only completion
 * of the suspend call.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryModifyChannelScopeSync

suspend fun queryModifyChannelScopeSync(context: Context, channelId: String, request: ChannelScopeModifyRequest) {
    remoteQueryModifyChannelScopeSync(context, channelId, request)
}
