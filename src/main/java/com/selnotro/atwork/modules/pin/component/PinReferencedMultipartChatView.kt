package com.selnotro.atwork.modules.pin.component

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity

/** Pinned view of a reply quoting a merged message; a tap on it opens the merged messages. */
class PinReferencedMultipartChatView(context: Context) : PinReferencedChatView(context) {

    init {
        tvQuoted.setOnClickListener {
            (message?.referencingChatMessage as? MultipartChatMessage)?.let {
                context.startActivity(MultiPartDetailActivity.getIntent(context, it, false))
            }
        }
    }

    fun setData(message: ReferenceMessage, session: Session) {
        setData(message)
    }
}
