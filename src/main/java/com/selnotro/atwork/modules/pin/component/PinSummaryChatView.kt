package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * Pinned view of a message shown by its title line and its one-line summary (the text the session
 * list shows for it).
 */
open class PinSummaryChatView(context: Context) : RelativeLayout(context) {

    protected val tvTitle: TextView
    protected val tvContent: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_pin_summary_chat, this)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
    }

    protected fun show(title: String, message: ChatPostMessage) {
        tvTitle.text = title
        tvContent.text = message.sessionShowTitle ?: ""
    }
}
