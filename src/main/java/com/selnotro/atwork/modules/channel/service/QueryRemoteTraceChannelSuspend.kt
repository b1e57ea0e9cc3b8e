/*
 * Wraps the synchronous remote trace call for a channel in a suspend function returning Unit.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.modules.channel.data.remote.remoteTraceChannelSync

internal suspend fun queryRemoteTraceChannelSuspend(context: Context, channelId: String) {
    remoteTraceChannelSync(context, channelId)
}
