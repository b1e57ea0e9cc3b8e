package com.selnotro.atwork.modules.channel.service

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResult
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * The error goes only to ErrorHandleUtil, and the collector receives no value.
 */
private suspend fun FlowCollector<ChannelMemberListResult?>.channelManagerQueryRemoteChannelMembers3(it: Throwable) {
    ErrorHandleUtil.handleError(it)
}
