/*
 * Forwards deletion of one share link in a channel to the remote layer and returns nothing.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryDelChannelShareSync

suspend fun queryDelChannelShareSync(context: Context, channelId: String, linkId: String) {
    remoteQueryDelChannelShareSync(context, channelId, linkId)
}
