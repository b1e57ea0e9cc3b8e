/*
 * Shows a forwarded chat history inside a card bubble as two text views built in code. The title
 * is capped at two lines, and the summary entries are joined one per line and capped at
 * MultipartChatMessage.SUMMARY_LINES lines.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity

/** A forwarded chat history's card: its title and summary lines; a tap opens the messages it holds (MultiPartDetailActivity). */
class MultipartChatCardView(context: Context) : LinearLayout(context), ChatCardView {

    val tvTitle = TextView(context).apply { maxLines = 2 }
    val tvSummary = TextView(context).apply { maxLines = MultipartChatMessage.SUMMARY_LINES }

    override val cardView: View get() = this

    init {
        orientation = VERTICAL
        addView(tvTitle)
        addView(tvSummary)
    }

    override fun accepts(message: ChatPostMessage) = message is MultipartChatMessage

    override fun refresh(message: ChatPostMessage) {
        val multipart = message as MultipartChatMessage
        tvTitle.text = multipart.mTitle
        // Example: the summary ["A: hi", "B: ok"] shows as two lines, while an empty list shows
        // empty text.
        tvSummary.text = multipart.mSummary.joinToString("\n")
    }

    override fun open(message: ChatPostMessage) {
        // The message is passed as is, and the detail activity is started from the card's context.
        context.startActivity(MultiPartDetailActivity.getIntent(context, message, false))
    }
}
