package com.selnotro.atwork.modules.channel.service

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermission
import kotlinx.coroutines.flow.FlowCollector

/**
 * Empty body: the error is dropped and nothing is emitted to the collector.
 */
private suspend fun FlowCollector<ChannelPermission?>.channelManagerQueryRemoteChannelPermission3(it: Throwable) {
}
