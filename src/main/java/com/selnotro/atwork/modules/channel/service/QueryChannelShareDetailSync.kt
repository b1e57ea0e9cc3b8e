/*
 * Forwards a share-detail lookup for one link id to the remote data layer and returns its result
 * unchanged.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareDetailResult
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelShareDetailSync

suspend fun queryChannelShareDetailSync(context: Context, linkId: String): ChannelShareDetailResult {
    return remoteQueryChannelShareDetailSync(context, linkId)
}
