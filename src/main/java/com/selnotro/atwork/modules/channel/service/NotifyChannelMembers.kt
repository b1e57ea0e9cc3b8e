package com.selnotro.atwork.modules.channel.service

import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResult
import com.w6s.isOnMainThread
import com.w6s.uiHandler

// Delivers the result on the main thread, posting to the UI handler when called from elsewhere
suspend fun notifyChannelMembers(result: ChannelMemberListResult, block: (result: ChannelMemberListResult) -> Unit) {
    // On the main thread, block runs at once, before this function returns.
    if (isOnMainThread) {
        block(result)
    } else {
        // Otherwise block runs later on the UI thread, after this function has returned.
        uiHandler.postDelayed({
            block(result)
        }, 0)
    }
}
