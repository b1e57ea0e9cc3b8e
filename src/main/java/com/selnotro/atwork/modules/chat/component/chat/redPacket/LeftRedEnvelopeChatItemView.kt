package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewRedEnvelopeBodyBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.definition.IRedPacketChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.RedPacketChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.wallet_1.component.GradientView

/**
 * A red envelope someone else gave in the chat: the sender beside the envelope's card (as the
 * giver's own row shows it). A tap opens the envelope, a long press the message's menu.
 */
class LeftRedEnvelopeChatItemView(context: Context) : LeftBasicUserChatItemView(context), IRedPacketChatView {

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
    private val body: ViewRedEnvelopeBodyBinding

    private var message: RedEnvelopeChatMessage? = null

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
        body = ViewRedEnvelopeBodyBinding.inflate(LayoutInflater.from(context), llContent, true)
        mChatViewRefreshUIPresenter = RedPacketChatViewRefreshUIPresenter(this)
        registerListener()
    }

    override fun registerListener() {
        super.registerListener()
        llContent.setOnLongClickListener {
            val shown = message ?: return@setOnLongClickListener false
            if (mSelectMode) return@setOnLongClickListener false
            mChatItemLongClickListener?.redPacketLongClick(shown, anchorView)
            true
        }
    }

    override fun handleContentRootViewClick(): Boolean {
        val shown = message ?: return false
        mChatItemClickListener?.redPacketClick(shown)
        return true
    }

    override fun refreshItemView(message: ChatPostMessage) {
        this.message = message as RedEnvelopeChatMessage
        super.refreshItemView(message)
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

    override fun summaryView(): TextView = body.tvRedEnvelopeBlessingWords

    override fun stateView(): TextView = body.tvRedEnvelopeState

    override fun coverView(): ImageView = body.ivRedEnvelopeBackground

    override fun maskView(): GradientView = body.redEnvelopeMaskView

    override fun redEnvelopeIcon(): ImageView = body.ivRedEnvelopePacketIcon
}
