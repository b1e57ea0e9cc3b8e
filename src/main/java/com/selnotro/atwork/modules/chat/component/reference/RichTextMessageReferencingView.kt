package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage

/** A quoted rich text: its title, else its plain text. */
class RichTextMessageReferencingView(context: Context) : SummaryMessageReferencingView<RichTextChatMessage>(context) {

    override fun summaryOf(message: RichTextChatMessage): String = message.sessionShowTitle
}
