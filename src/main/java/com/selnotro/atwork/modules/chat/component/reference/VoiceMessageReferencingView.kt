package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage

/** A quoted voice message: "[语音]" and its length in seconds. */
class VoiceMessageReferencingView(context: Context) : SummaryMessageReferencingView<VoiceChatMessage>(context) {

    override fun summaryOf(message: VoiceChatMessage): String = "${message.sessionShowTitle} ${message.duration}\""
}
