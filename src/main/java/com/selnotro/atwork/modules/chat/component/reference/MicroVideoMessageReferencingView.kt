/*
 * Quotes a short video message by its session title.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage

/** A quoted short video. */
class MicroVideoMessageReferencingView(context: Context) : SummaryMessageReferencingView<MicroVideoChatMessage>(context) {

    /**
     * The title is returned as it is, with no empty-string fallback.
     */
    override fun summaryOf(message: MicroVideoChatMessage): String = message.sessionShowTitle
}
