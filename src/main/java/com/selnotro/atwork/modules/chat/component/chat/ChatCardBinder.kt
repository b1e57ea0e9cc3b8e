package com.selnotro.atwork.modules.chat.component.chat

import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.data.AnchorView
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener

/**
 * The card of a card message's bubble (Left/RightCardChatItemView), kept in [content]: made for the
 * kind of the message shown; a tap opens or plays it, a long press opens the message's menu.
 */
internal class ChatCardBinder(private val content: LinearLayout) {

    /** The card in the bubble, made for the kind of the message shown. */
    var card: ChatCardView? = null
        private set

    var message: ChatPostMessage? = null
        private set

    /**
     * Puts in the bubble the card for [message]: the current one when it shows that kind of
     * message, else a new one in its place. [refresh] fills it once the row is refreshed.
     */
    fun put(message: ChatPostMessage, clickListener: ChatItemClickListener?) {
        this.message = message
        val current = card
        if (null == current || !current.accepts(message)) {
            content.removeAllViews()
            card = newChatCardView(content.context, message)?.also { content.addView(it.cardView) }
        }
        (card as? ReferenceChatCardView)?.setChatItemClickListener(clickListener)
    }

    fun refresh() {
        val shown = message ?: return
        card?.refresh(shown)
    }

    /** A tap on the card: opens or plays it. */
    fun open(): Boolean {
        val shown = message ?: return false
        card?.open(shown)
        return true
    }

    /**
     * A long press on the card, out of select mode: a shared link opens the share menu, a reply
     * the text menu, any other card the message menu.
     */
    fun longClick(selectMode: Boolean, listener: ChatItemLongClickListener?, anchorView: AnchorView): Boolean {
        val shown = message ?: return false
        if (selectMode) return false
        listener ?: return true
        if (shown is ShareChatMessage) {
            listener.shareLongClick(shown, anchorView)
        } else if (shown is ReferenceMessage) {
            listener.textLongClick(shown, anchorView)
        } else {
            listener.otherTypeMessageLongClick(shown, anchorView)
        }
        return true
    }
}
