/*
 * Triggers the remote channel allocation call for the given context and returns nothing.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context
import com.selnotro.atwork.modules.channel.data.remote.remoteAllocateChannelSync

suspend fun queryRemoteAllocateChannelSuspend(context: Context) {
    remoteAllocateChannelSync(context)
}
