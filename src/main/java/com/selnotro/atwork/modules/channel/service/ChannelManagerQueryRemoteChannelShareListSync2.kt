package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelShareListSync

/**
 * Returns the share list result for channelId without any change.
 */
private fun channelManagerQueryRemoteChannelShareListSync2(context: Context, channelId: String) = remoteQueryChannelShareListSync(context, channelId)
