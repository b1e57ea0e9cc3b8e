package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IReferenceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ReferenceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener

/**
 * A reply's card: the quoted message (by ReferenceChatViewRefreshUIPresenter, tapping it goes to
 * the chat's referenceClick) above the reply text.
 */
class ReferenceChatCardView(context: Context) : LinearLayout(context), ChatCardView, IReferenceChatView {

    val llReference = LinearLayout(context).apply { orientation = VERTICAL }
    val tvReply = TextView(context)

    private val presenter = ReferenceChatViewRefreshUIPresenter(this)

    override val cardView: View get() = this

    override val referenceChatParentView: View get() = llReference

    init {
        orientation = VERTICAL
        addView(llReference, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvReply)
    }

    /** Where taps on the quote go. */
    fun setChatItemClickListener(listener: ChatItemClickListener?) {
        presenter.chatItemClickListener = listener
    }

    override fun accepts(message: ChatPostMessage) = message is ReferenceMessage

    override fun refresh(message: ChatPostMessage) {
        tvReply.text = (message as ReferenceMessage).reply
        presenter.refreshUI(message)
    }

    /** The reply is text: a tap on it opens nothing. */
    override fun open(message: ChatPostMessage) = Unit

    /** With no quote shown the quote area has nothing to open. */
    override fun onReferenceChatParentViewClick() = Unit
}
