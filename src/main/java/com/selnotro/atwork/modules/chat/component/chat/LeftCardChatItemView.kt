package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage

/**
 * Someone else's card message in the chat (a file, an image, a voice, a shared link, a reply): the sender
 * beside a bubble holding the message's card (ChatCardView). A tap on the card opens or plays it,
 * a long press opens the message's menu.
 */
class LeftCardChatItemView(context: Context) : LeftBasicUserChatItemView(context) {

    private val vRoot: View
    private val ivAvatar: ImageView
    private val tvName: TextView
    private val tvSubTitle: TextView
    private val tvInfo: TextView
    private val llTags: LinearLayout
    private val ivEmblem: ImageView
    private val ivSelect: ImageView
    private val ivPortrait: ImageView
    private val messageSourceView: MessageSourceView
    private val llContent: LinearLayout

    /** The card in the bubble, made for the kind of the message shown. */
    var card: ChatCardView? = null
        private set

    private var message: ChatPostMessage? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.chat_left_card_message, this)
        vRoot = view.findViewById(R.id.rl_root)
        ivAvatar = view.findViewById(R.id.chat_left_text_avatar)
        tvName = view.findViewById(R.id.chat_left_text_username)
        tvSubTitle = view.findViewById(R.id.chat_left_text_sub_title)
        tvInfo = view.findViewById(R.id.tv_left_user_info)
        llTags = view.findViewById(R.id.ll_tags)
        ivEmblem = view.findViewById(R.id.iv_emblem)
        ivSelect = view.findViewById(R.id.left_text_select)
        ivPortrait = view.findViewById(R.id.iv_portrait)
        messageSourceView = view.findViewById(R.id.message_srouce_from)
        llContent = view.findViewById(R.id.ll_chat_left_content)
        registerListener()
    }

    override fun registerListener() {
        super.registerListener()
        llContent.setOnLongClickListener {
            val shown = message ?: return@setOnLongClickListener false
            if (mSelectMode) return@setOnLongClickListener false
            longClick(mChatItemLongClickListener, shown, anchorView)
            true
        }
    }

    override fun handleContentRootViewClick(): Boolean {
        val shown = message ?: return false
        card?.open(shown)
        return true
    }

    override fun refreshItemView(message: ChatPostMessage) {
        this.message = message
        card = putChatCard(llContent, card, message)
        (card as? ReferenceChatCardView)?.setChatItemClickListener(mChatItemClickListener)
        super.refreshItemView(message)
        card?.refresh(message)
    }

    override fun getMessage(): ChatPostMessage? = message

    override fun getSelectView(): ImageView = ivSelect

    override fun getMessageRootView(): View = vRoot

    override fun getContentRootView(): View = llContent

    override fun getAvatarView(): ImageView = ivAvatar

    override fun getPortraitView(): ImageView = ivPortrait

    override fun getMessageSourceView(): MessageSourceView = messageSourceView

    override fun getNameView(): TextView = tvName

    override fun getSubTitleView(): TextView = tvSubTitle

    override fun getInfoView(): TextView = tvInfo

    override fun getTagLinerLayout(): View = llTags

    override fun getEmblemView(): ImageView = ivEmblem

    override fun getConfirmEmergencyView(): TextView? = null
}

/**
 * Puts in [content] the card for [message]: the [current] one when it shows that kind of
 * message, else a new one in its place.
 */
internal fun putChatCard(content: LinearLayout, current: ChatCardView?, message: ChatPostMessage): ChatCardView? {
    if (null != current && current.accepts(message)) return current
    content.removeAllViews()
    val card = newChatCardView(content.context, message) ?: return null
    content.addView(card.cardView)
    return card
}

/**
 * A long press on a card: a shared link opens the share menu, a reply the text menu, any other
 * card the message menu.
 */
internal fun longClick(listener: com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener?, message: ChatPostMessage, anchorView: com.selnotro.atwork.modules.chat.data.AnchorView) {
    listener ?: return
    if (message is ShareChatMessage) {
        listener.shareLongClick(message, anchorView)
    } else if (message is ReferenceMessage) {
        listener.textLongClick(message, anchorView)
    } else {
        listener.otherTypeMessageLongClick(message, anchorView)
    }
}
