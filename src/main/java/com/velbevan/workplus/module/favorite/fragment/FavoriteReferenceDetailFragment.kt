package com.velbevan.workplus.module.favorite.fragment

import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage

/** A saved reply: the reply and, below it, the message it quotes. */
class FavoriteReferenceDetailFragment : FavoriteDetailFragment() {

    override fun addContent(layout: LinearLayout) {
        val reference = favorite.dataMessage as? ReferenceMessage ?: return
        layout.addView(TextView(layout.context).apply { text = reference.referencingChatMessage?.searchAbleString ?: "" })
    }
}
