/*
 * Wraps the synchronous remote leave-channel call in a suspend function that returns Unit.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.modules.channel.data.remote.remoteLeaveChannelSync

internal suspend fun queryRemoteLeaveChannelSuspend(context: Context, channelId: String) {
    remoteLeaveChannelSync(context, channelId)
}
