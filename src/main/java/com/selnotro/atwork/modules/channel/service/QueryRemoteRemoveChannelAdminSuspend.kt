/*
 * Wraps the synchronous remote remove-admin call in a suspend function and hands back the member
 * list that call returns.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryRemoveChannelAdminSync

/**
 * The list comes straight from the remote call, and no filtering happens here.
 */
internal suspend fun queryRemoteRemoveChannelAdminSuspend(context: Context, channelId: String, request: ChannelMembersRequest): List<ChannelMember> = remoteQueryRemoveChannelAdminSync(context, channelId, request)
