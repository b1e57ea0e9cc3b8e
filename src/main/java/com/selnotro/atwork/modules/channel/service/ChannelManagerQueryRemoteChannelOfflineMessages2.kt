package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelOfflineMessagesSync
import kotlin.jvm.internal.Ref

/**
 * Writes the response into result.element so whoever holds the same ref can read it.
 */
private fun channelManagerQueryRemoteChannelOfflineMessages2(result: Ref.ObjectRef<HttpResult>, context: Context, channelId: String, ts: Long) {
    result.element = remoteChannelOfflineMessagesSync(context, channelId, ts)
}
