package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView

/**
 * The login user's card message in the chat (a file, an image, a voice, a shared link, a reply): a bubble
 * holding the message's card (ChatCardView) with its sending state beside it. A tap on the card
 * opens or plays it, a long press opens the message's menu.
 */
class RightCardChatItemView(context: Context) : RightBasicUserChatItemView(context) {

    private val vRoot: View
    private val ivAvatar: ImageView
    private val ivSelect: ImageView
    private val ivPortrait: ImageView
    private val sendStatusView: ChatSendStatusView
    private val messageSourceView: MessageSourceView
    private val llContent: LinearLayout
    private val cards: ChatCardBinder

    /** The card in the bubble, made for the kind of the message shown. */
    val card: ChatCardView? get() = cards.card

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.chat_right_card_message, this)
        vRoot = view.findViewById(R.id.rl_root)
        ivAvatar = view.findViewById(R.id.chat_right_text_avatar)
        ivSelect = view.findViewById(R.id.right_text_select)
        ivPortrait = view.findViewById(R.id.iv_portrait)
        sendStatusView = view.findViewById(R.id.chat_right_text_send_status)
        messageSourceView = view.findViewById(R.id.message_srouce_from)
        llContent = view.findViewById(R.id.ll_chat_right_content)
        cards = ChatCardBinder(llContent)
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

    override fun getSelectView(): ImageView = ivSelect

    override fun getMessageRootView(): View = vRoot

    override fun getContentRootView(): View = llContent

    override fun getAvatarView(): ImageView = ivAvatar

    override fun getPortraitView(): ImageView = ivPortrait

    override fun getMessageSourceView(): MessageSourceView = messageSourceView

    override fun getChatSendStatusView(): ChatSendStatusView = sendStatusView
}
