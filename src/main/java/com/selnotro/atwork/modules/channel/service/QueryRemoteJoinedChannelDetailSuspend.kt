/*
 * Wraps the synchronous remote query for a joined channel's detail in a suspend function.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailJoinedResult
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinedChannelDetailSync

/**
 * The result comes straight from the remote call without change.
 */
internal suspend fun queryRemoteJoinedChannelDetailSuspend(context: Context, channelId: String): ChannelDetailJoinedResult = remoteQueryJoinedChannelDetailSync(context, channelId)
