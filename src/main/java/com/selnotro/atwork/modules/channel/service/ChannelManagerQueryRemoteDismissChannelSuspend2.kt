package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryDismissChannelSync

/**
 * The dismiss call's return value is discarded, so this returns Unit.
 */
private fun channelManagerQueryRemoteDismissChannelSuspend2(context: Context, channelId: String) {
    remoteQueryDismissChannelSync(context, channelId)
}
