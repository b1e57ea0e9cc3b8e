package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage

/** A quoted sticker. */
class StickerMessageReferencingView(context: Context) : SummaryMessageReferencingView<StickerChatMessage>(context) {

    override fun summaryOf(message: StickerChatMessage): String = message.sessionShowTitle
}
