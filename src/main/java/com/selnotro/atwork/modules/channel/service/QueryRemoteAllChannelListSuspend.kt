/*
 * Forwards a paged channel list query to the remote layer and returns its nullable result.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAllChannelListSync

suspend fun queryRemoteAllChannelListSuspend(context: Context, kw:String?, joined:Boolean, needJoinedParams:Boolean, skip:Int, limit:Int): List<Channel>? {
    // A null kw becomes an empty string here, so the remote call never receives null.
    return remoteQueryAllChannelListSync(context, kw.orEmpty(), joined, needJoinedParams, skip, limit)
}
