/*
 * Shows a sent red-envelope message on the right side of the chat list. It hands the base item
 * view the portrait, avatar, root, selection, send-status and envelope-body views from its
 * inflated layout. refreshItemView stores the message before the base refresh runs, and the click
 * handlers read that stored message. In select mode a tap toggles selection; otherwise taps and
 * long presses go to the item listeners.
 */
package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ChatRightRedEnvelopeV2Binding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.definition.IRedPacketChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.RedPacketChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.wallet_1.component.GradientView

class RightRedEnvelopeChatItemView constructor(context: Context, attrs: AttributeSet? = null):
    RightBasicUserChatItemView(context, attrs), IRedPacketChatView {


    /**
     * Declared above the init block, so it is inflated before registerListener attaches handlers
     * to its views.
     */
    private val binding: ChatRightRedEnvelopeV2Binding = inflate(ChatRightRedEnvelopeV2Binding::inflate)

    /**
     * lateinit: getMessage or a click before the first refreshItemView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: RedEnvelopeChatMessage

    private val mContext = context

    init {
        registerListener()
        mChatViewRefreshUIPresenter = RedPacketChatViewRefreshUIPresenter(this)
    }

    override fun refreshItemView(postMessage: ChatPostMessage?) {
        // The cast throws if the post is null or another message type. The message is stored
        // before the super call, so getMessage returns the new message during the base refresh.
        message = postMessage as RedEnvelopeChatMessage
        super.refreshItemView(message)
    }

    override fun getPortraitView(): ImageView {
        return binding.ivPortrait
    }

    override fun getMessageRootView(): View {
        return binding.rlRoot
    }

    override fun getAvatarView(): ImageView {
        return binding.chatRightRedEnvelopeAvatar
    }

    override fun getMessage(): ChatPostMessage {
        return message
    }

    override fun getContentRootView(): View {
        return binding.rlRedEnvelopeMain
    }

    override fun getMessageSourceView(): MessageSourceView? {
        // This item shows no message-source label.
        return null
    }

    override fun getSelectView(): ImageView {
        return binding.rightRedEnvelopeSelect
    }

    override fun registerListener() {
        super.registerListener()

        // Debounced, so rapid repeated taps do not each trigger handleClick.
        binding.rlRedEnvelopeMain.setOnClickListenerDebounce {
            handleClick()
        }

        binding.rlRedEnvelopeMain.setOnLongClickListener { handleLongClick() }
    }

    private fun handleLongClick(): Boolean {
        // In select mode this returns false, so the long press is not consumed and no red-packet
        // action opens.
        if (!mSelectMode) {
            mChatItemLongClickListener.redPacketLongClick(message, anchorView)
            return true
        }
        return false
    }

    private fun handleClick(){
        if(mSelectMode) {
            // The flag on the message flips first, then select updates the view to the new value.
            message.select = !message.select
            select(message.select)
            return
        }

        mChatItemClickListener?.redPacketClick(message)
    }

    override fun getChatSendStatusView(): ChatSendStatusView {
        return binding.chatRightRedEnvelopeSendStatus
    }

    /**
     * These accessors give the envelope body's blessing text, state, cover, mask and icon views.
     */
    override fun summaryView(): TextView {
        return binding.viewRedEnvelopeBody.tvRedEnvelopeBlessingWords
    }

    override fun stateView(): TextView {
        return binding.viewRedEnvelopeBody.tvRedEnvelopeState
    }

    override fun coverView(): ImageView {
        return binding.viewRedEnvelopeBody.ivRedEnvelopeBackground
    }

    override fun maskView(): GradientView {
       return binding.viewRedEnvelopeBody.redEnvelopeMaskView
    }

    override fun redEnvelopeIcon(): ImageView {
        return binding.viewRedEnvelopeBody.ivRedEnvelopePacketIcon
    }

}
