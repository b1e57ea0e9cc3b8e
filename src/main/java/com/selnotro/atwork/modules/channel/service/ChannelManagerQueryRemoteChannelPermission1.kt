package com.selnotro.atwork.modules.channel.service

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermission
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelPermissionSync
import kotlinx.coroutines.flow.FlowCollector

/**
 * The flow's type allows null, so a null permission is emitted as it is.
 */
private suspend fun FlowCollector<ChannelPermission?>.channelManagerQueryRemoteChannelPermission1() {
    val channelPermission = remoteQueryChannelPermissionSync()
    emit(channelPermission)
}
