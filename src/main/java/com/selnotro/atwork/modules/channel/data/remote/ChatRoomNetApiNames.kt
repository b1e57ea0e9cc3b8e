/*
 * Gives the channel's network calls the names that ChannelManager uses. Each is a one-expression
 * function that passes its arguments unchanged to a wrapper in ChatRoomNetApi.kt and returns
 * whatever that wrapper returns, with its return type inferred from that wrapper. No state is kept
 * and no call order is needed.
 */
package com.selnotro.atwork.modules.channel.data.remote

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest

// The names ChannelManager calls, over the typed wrappers of ChatRoomNetApi.kt.

fun remoteQueryCreateChannelSync(context: Context, request: CreateChannelRequest) = remoteCreateChannelSync(context, request)

fun remoteQueryJoinChannelSync(context: Context, channelId: String, request: ChannelJoinRequest) = remoteJoinChannelSync(context, channelId, request)

fun remoteQueryTraceChannelSync(context: Context, channelId: String) = remoteTraceChannelSync(context, channelId)

fun remoteQueryLeaveChannelSync(context: Context, channelId: String) = remoteLeaveChannelSync(context, channelId)

/**
 * Passes states and skip through as given; this name drops the Sync suffix yet still calls the
 * Sync wrapper.
 */
fun remoteQueryChannelMembers(context: Context, channelId: String, states: String, skip: Int) = remoteChannelMembersSync(context, channelId, states, skip)

fun remoteQueryModifyChannelSync(context: Context, channelId: String, request: ChannelModifyRequest) = remoteModifyChannelSync(context, channelId, request)

fun fetchAllocateChannels(context: Context) = remoteAllocateChannelSync(context)

/**
 * The only call here without a context; the wrapper is called with no arguments at all.
 */
fun queryChannelPermission() = remoteQueryChannelPermissionSync()

fun remoteQueryChannelOfflineMessages(context: Context, channelId: String, endTime: Long) = remoteChannelOfflineMessagesSync(context, channelId, endTime)

fun remoteQueryChannelTraces(context: Context, request: ChannelIdsRequest) = remoteChannelTracesSync(context, request)

fun remoteQueryChannelMessages(context: Context) = remoteChannelMessagesSync(context)

/**
 * From here down the naming runs the other way: the public name is remote…Sync and the wrapper it
 * calls is remoteQuery…Sync.
 */
fun remoteCreateChannelShareSync(context: Context, channelId: String, request: ChannelCreateShareRequest) = remoteQueryCreateChannelShareSync(context, channelId, request)

fun remoteDelChannelShareSync(context: Context, channelId: String, linkId: String) = remoteQueryDelChannelShareSync(context, channelId, linkId)

fun remoteChannelShareDetailSync(context: Context, linkId: String) = remoteQueryChannelShareDetailSync(context, linkId)

fun remoteModifyChannelScopeSync(context: Context, channelId: String, request: ChannelScopeModifyRequest) = remoteQueryModifyChannelScopeSync(context, channelId, request)
