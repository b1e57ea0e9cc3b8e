package com.selnotro.atwork.modules.channel.service

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermission

/**
 * Passes the value, null included, straight to ChannelManager.setChannelPermission.
 */
private suspend fun channelManagerQueryRemoteChannelPermission2(it: ChannelPermission?) {
    ChannelManager.setChannelPermission(it)
}
