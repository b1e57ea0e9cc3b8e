/*
 * Binds a red packet chat bubble to the status that redPacketStatusManager reports.
 * refreshItemView reads the status once and sends it to one of five refresh methods. Each method
 * sets the summary first, then the state label, then the cover, mask and icon. A single flag picks
 * either the red, still-openable look or the gray, opened look. Only the branch for an unmatched
 * status also asks the manager for a remote update.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.resources.R.color
import com.selnotro.atwork.R.mipmap
import com.selnotro.atwork.R.string
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IRedPacketChatView
import com.selnotro.atwork.modules.wallet_1.component.GradientView
import com.selnotro.atwork.modules.wallet_1.manager.IRedPacketStatusManager
import com.selnotro.atwork.modules.wallet_1.manager.redPacketStatusManager
import com.selnotro.atwork.utils.ImageCacheHelper

class RedPacketChatViewRefreshUIPresenter(private val chatView : IRedPacketChatView) : IChatViewRefreshUIPresenter<RedEnvelopeChatMessage>(chatView){
    private val TAG = "RedPacketChatViewRefres"

    /**
     * The five views are taken from chatView once, at construction, so this presenter stays bound
     * to the same widgets for its whole life, and every refresh path writes to all of them again.
     */
    private val summaryView: TextView = chatView.summaryView()
    private val stateView: TextView = chatView.stateView()
    private val coverView: ImageView = chatView.coverView()
    private val maskView: GradientView = chatView.maskView()
    private val iconView: ImageView = chatView.redEnvelopeIcon()

    private val redPacketStatus: IRedPacketStatusManager = redPacketStatusManager

    override fun refreshItemView(chatPostMessage: RedEnvelopeChatMessage) {
        // Some statuses share a screen: STATE_PARTIAL_REFUND and STATE_REFUND both reach
        // refreshRefundUI and show the same refund label.
        val status = redPacketStatus.queryRedPacketStatusFast(chatPostMessage)
        Log.d(TAG, "refreshItemView: msgId: ${chatPostMessage.redPacketId} status: $status")
        if (RedPacketStatus.STATE_RECEIVED == status) {
            refreshReceivedUI(chatPostMessage)
        } else if (RedPacketStatus.STATE_SNATCHED_OUT == status) {
            refreshSnatchedOutUI(chatPostMessage)
        } else if (RedPacketStatus.STATE_PARTIAL_REFUND == status
            || RedPacketStatus.STATE_REFUND == status) {
            refreshRefundUI(chatPostMessage)
        } else if (RedPacketStatus.STATE_EXPIRED == status) {
            refreshExpiredUI(chatPostMessage)
        } else if (RedPacketStatus.STATE_INIT == status){
            refreshUnknownStatusUI(chatPostMessage)
        } else {
            // The item is drawn as still openable until the remote result arrives, so nothing
            // from the previous binding stays on the state label, cover, mask or icon.
            refreshUnknownStatusUI(chatPostMessage)
            // Only this branch sends a remote query; the STATE_INIT branch above draws the same UI
            // but sends no request.
            redPacketStatus.queryRedPacketStatusAndUpdateRemoteRequest(chatPostMessage)
        }
    }

    /**
     * Used for packets that have not been opened. It hides the state label and passes available as
     * true, which gives the red cover fill, the red mask end and the closed icon.
     */
    private fun refreshUnknownStatusUI(message: RedEnvelopeChatMessage) {
        refreshBasicInfoUI(message)
        val ctx = summaryView.context
        stateView.visibility = View.GONE
        refreshCover(ctx, message, true)
        refreshMask(ctx, true)
        refreshIcon(ctx, true)
    }

    /**
     * The received, expired, snatched-out and refund screens differ only in the label string. Each
     * one sets the label to VISIBLE explicitly, because an earlier bind of the same views may have
     * hidden it, and each passes false to get the gray fill and the opened icon.
     */
    private fun refreshReceivedUI(message: RedEnvelopeChatMessage) {
        refreshBasicInfoUI(message)
        stateView.visibility = View.VISIBLE
        val ctx = summaryView.context
        stateView.text = ctx.getString(string.red_envelope_state_received)
        refreshCover(ctx, message, false)
        refreshMask(ctx, false)
        refreshIcon(ctx, false)
    }

    private fun refreshExpiredUI(message: RedEnvelopeChatMessage) {
        refreshBasicInfoUI(message)
        val ctx = summaryView.context
        stateView.visibility = View.VISIBLE
        stateView.text = ctx.getString(string.red_envelope_state_expired)
        refreshCover(ctx, message, false)
        refreshMask(ctx, false)
        refreshIcon(ctx, false)
    }

    private fun refreshSnatchedOutUI(message: RedEnvelopeChatMessage) {
        refreshBasicInfoUI(message)
        val ctx = summaryView.context
        stateView.visibility = View.VISIBLE
        stateView.text = ctx.getString(string.red_envelope_state_snatched_out)
        refreshCover(ctx, message, false)
        refreshMask(ctx, false)
        refreshIcon(ctx, false)
    }

    private fun refreshRefundUI(message: RedEnvelopeChatMessage) {
        refreshBasicInfoUI(message)
        val ctx = summaryView.context
        stateView.visibility = View.VISIBLE
        stateView.text = ctx.getString(string.red_envelope_state_refund)
        refreshCover(ctx, message, false)
        refreshMask(ctx, false)
        refreshIcon(ctx, false)
    }

    /**
     * An empty summary falls back to the congratulations hint, so the bubble does not show a blank
     * summary line.
     */
    private fun refreshBasicInfoUI(message: RedEnvelopeChatMessage) {
        val ctx = summaryView.context
        var summary = message.mSummary
        if (summary.isEmpty()) {
            summary = ctx.getString(string.give_red_envelope_congratulations_hint)
        }
        summaryView.text = summary
    }

    /**
     * The media-id load runs even when cover is null. When a cover exists, an argument-less
     * ColorDrawable replaces the background so that a red or gray fill from an earlier bind does
     * not linger. Only a missing cover gets the colored fill that available selects.
     */
    private fun refreshCover(ctx: Context, message: RedEnvelopeChatMessage, available: Boolean) {
        val cover = message.backgroundCover
        ImageCacheHelper.displayImageByMediaId(
            cover,
            coverView,
            ImageCacheHelper.getDefaultImageOptions(false, true, true)
        )
        if (cover != null) {
            coverView.background = ColorDrawable()
            return
        }
        if (available) {
            coverView.background = ColorDrawable(ctx.getColor(color.wallet_red_envelope_bg_color))
        } else {
            coverView.background = ColorDrawable(ctx.getColor(color.wallet_red_envelope_bg_color_gray))
        }
    }

    /**
     * The gradient's start color is fixed. Its end matches the cover fill that refreshCover
     * chooses for the same available flag: red when the packet is openable, gray otherwise.
     */
    private fun refreshMask(ctx: Context, available: Boolean) {
        maskView.setStart(ctx.getColor(color.wallet_red_envelope_cover_start_color))
        if (available) {
            maskView.setEnd(ctx.getColor(color.wallet_red_envelope_bg_color))
        } else {
            maskView.setEnd(ctx.getColor(color.wallet_red_envelope_bg_color_gray))
        }
    }

    /**
     * Shows the closed packet icon while the packet is openable, and the opened icon for each
     * finished state.
     */
    private fun refreshIcon(ctx: Context, available: Boolean) {
        if (available) {
            iconView.setImageResource(mipmap.red_envelope_packet_icon)
        } else {
            iconView.setImageResource(mipmap.red_envelope_packet_icon_opened)
        }
    }
}
