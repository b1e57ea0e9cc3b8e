package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage

/** A quoted merged message: "[聊天记录]" and its title. */
class MultipartMessageReferencingView(context: Context) : SummaryMessageReferencingView<MultipartChatMessage>(context) {

    override fun summaryOf(message: MultipartChatMessage): String = message.sessionShowTitle
}
