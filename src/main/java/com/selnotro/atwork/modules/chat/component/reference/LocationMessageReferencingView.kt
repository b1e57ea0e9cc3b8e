/*
 * Quotes a location share by its session title.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage

/** A quoted location. */
class LocationMessageReferencingView(context: Context) : SummaryMessageReferencingView<ShareChatMessage>(context) {

    /**
     * A null title becomes an empty string.
     */
    override fun summaryOf(message: ShareChatMessage): String = message.sessionShowTitle ?: ""
}
