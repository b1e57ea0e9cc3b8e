/*
 * Fetches one channel's detail through the remote layer; a null result goes to the caller as is.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelDetailSync

suspend fun queryRemoteChannelDetailSuspend(context: Context, channelId:String): Channel? {
    return remoteQueryChannelDetailSync(context, channelId)
}
