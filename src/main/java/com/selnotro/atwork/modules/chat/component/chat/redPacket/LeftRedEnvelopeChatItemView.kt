/*
 * Shows a received red envelope's card inside the left-side card bubble and routes its gestures.
 * The envelope body is inflated into the bubble's content area, and a
 * RedPacketChatViewRefreshUIPresenter fills it through the IRedPacketChatView accessors below.
 * refreshItemView stores the message before the base refresh, so the accessors, the tap and the
 * long press all act on the last message bound.
 */
package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.databinding.ViewRedEnvelopeBodyBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftCardBubbleChatItemView
import com.selnotro.atwork.modules.chat.component.chat.definition.IRedPacketChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.RedPacketChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.wallet_1.component.GradientView

/**
 * A red envelope someone else gave in the chat: the sender beside the envelope's card (as the
 * giver's own row shows it). A tap opens the envelope, a long press the message's menu.
 */
class LeftRedEnvelopeChatItemView(context: Context) : LeftCardBubbleChatItemView(context), IRedPacketChatView {

    /**
     * Attached to llContent as it is inflated, and declared before the init block so the body
     * exists when the presenter and the listeners are set up there.
     */
    private val body: ViewRedEnvelopeBodyBinding = ViewRedEnvelopeBodyBinding.inflate(LayoutInflater.from(context), llContent, true)

    /**
     * Null until the first refreshItemView call; until then taps and long presses are left
     * unhandled.
     */
    private var message: RedEnvelopeChatMessage? = null

    init {
        mChatViewRefreshUIPresenter = RedPacketChatViewRefreshUIPresenter(this)
        registerListener()
    }

    override fun registerListener() {
        super.registerListener()
        llContent.setOnLongClickListener {
            // Returning false leaves the press unconsumed, both before any message is bound and
            // while select mode is on.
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
        // Any other message type throws ClassCastException here; it is stored before the base
        // refresh so that getMessage() returns it during that refresh.
        this.message = message as RedEnvelopeChatMessage
        super.refreshItemView(message)
    }

    override fun getMessage(): ChatPostMessage? = message

    override fun summaryView(): TextView = body.tvRedEnvelopeBlessingWords

    override fun stateView(): TextView = body.tvRedEnvelopeState

    override fun coverView(): ImageView = body.ivRedEnvelopeBackground

    override fun maskView(): GradientView = body.redEnvelopeMaskView

    override fun redEnvelopeIcon(): ImageView = body.ivRedEnvelopePacketIcon
}
