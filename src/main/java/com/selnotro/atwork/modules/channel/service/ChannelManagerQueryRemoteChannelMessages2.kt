package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMessagesSync

/**
 * Returns the result of remoteChannelMessagesSync unchanged; context is its only input.
 */
private fun channelManagerQueryRemoteChannelMessages2(context: Context) = remoteChannelMessagesSync(context)
