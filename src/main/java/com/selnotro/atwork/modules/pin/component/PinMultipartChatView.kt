package com.selnotro.atwork.modules.pin.component

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity

/**
 * Pinned view of a merged message: its title and summary lines; a tap opens the merged messages.
 */
class PinMultipartChatView(context: Context) : PinSummaryChatView(context) {

    private var message: MultipartChatMessage? = null

    init {
        setOnClickListener {
            message?.let { context.startActivity(MultiPartDetailActivity.getIntent(context, it, false)) }
        }
    }

    fun setData(message: MultipartChatMessage, session: Session) {
        this.message = message
        tvTitle.text = message.mTitle
        tvContent.text = message.mSummary.joinToString("\n")
    }
}
