package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage

/** A quoted shared link: its title, else its url. */
class ShareLinkMessageReferencingView(context: Context) : SummaryMessageReferencingView<ShareChatMessage>(context) {

    override fun summaryOf(message: ShareChatMessage): String = message.content.title.ifEmpty { message.content.url }
}
