package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.modules.chat.util.TextMsgHelper

/** A quoted text (or any message without a view of its own): its shown text. */
class TextMessageReferencingView(context: Context) : SummaryMessageReferencingView<ChatPostMessage>(context) {

    override fun summaryOf(message: ChatPostMessage): String = TextMsgHelper.getShowText(message as PostTypeMessage) ?: message.sessionShowTitle ?: ""
}
