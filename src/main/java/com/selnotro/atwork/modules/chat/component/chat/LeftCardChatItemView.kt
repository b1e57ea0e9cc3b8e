package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * Someone else's card message in the chat (a file, an image, a voice, a shared link, a reply): the sender
 * beside a bubble holding the message's card (ChatCardView). A tap on the card opens or plays it,
 * a long press opens the message's menu.
 */
class LeftCardChatItemView(context: Context) : LeftCardBubbleChatItemView(context) {

    private val cards = ChatCardBinder(llContent)

    /** The card in the bubble, made for the kind of the message shown. */
    val card: ChatCardView? get() = cards.card

    init {
        registerListener()
    }

    override fun registerListener() {
        super.registerListener()
        llContent.setOnLongClickListener { cards.longClick(mSelectMode, mChatItemLongClickListener, anchorView) }
    }

    override fun handleContentRootViewClick(): Boolean = cards.open()

    override fun refreshItemView(message: ChatPostMessage) {
        cards.put(message, mChatItemClickListener)
        super.refreshItemView(message)
        cards.refresh()
    }

    override fun getMessage(): ChatPostMessage? = cards.message
}
