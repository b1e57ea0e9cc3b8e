package com.selnotro.atwork.modules.pin.component

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage

/** Pinned view of a short video message: its summary and its length in seconds. */
class PinMicroVideoChatView(context: Context) : PinSummaryChatView(context) {

    fun setData(message: MicroVideoChatMessage) {
        show("${message.duration}\"", message)
    }
}
