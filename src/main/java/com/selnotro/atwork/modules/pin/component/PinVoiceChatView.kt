package com.selnotro.atwork.modules.pin.component

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage

/** Pinned view of a voice message: its summary and its length in seconds. */
class PinVoiceChatView(context: Context) : PinSummaryChatView(context) {

    fun setData(message: VoiceChatMessage) {
        show("${message.duration}\"", message)
    }
}
