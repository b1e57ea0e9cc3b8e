/*
 * Wraps the synchronous remote channel join in a suspend function for coroutine callers.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteJoinChannelSync

/**
 * Returns the remote call's Boolean unchanged, and nothing here switches threads.
 */
internal suspend fun queryRemoteJoinChannelSuspend(context: Context, channelId: String, request: ChannelJoinRequest): Boolean = remoteJoinChannelSync(context, channelId, request)
