package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.pin.util.PinHelper

/**
 * Pinned view of a reply that quotes a message: the reply, the quoted message's author and the
 * quoted message's summary. The subclasses name the kind of the quoted message.
 */
open class PinReferencedChatView(context: Context) : RelativeLayout(context) {

    protected val tvReply: TextView
    protected val tvAuthorName: TextView
    protected val tvQuoted: TextView

    protected var message: ReferenceMessage? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_pin_referenced_chat, this)
        tvReply = view.findViewById(R.id.tv_reply)
        tvAuthorName = view.findViewById(R.id.tv_title)
        tvQuoted = view.findViewById(R.id.tv_quoted)
    }

    open fun setData(message: ReferenceMessage) {
        this.message = message
        tvReply.text = message.reply
        PinHelper.setAuthorNameView(tvAuthorName, message)
        tvQuoted.text = message.referencingChatMessage?.sessionShowTitle ?: ""
    }
}
