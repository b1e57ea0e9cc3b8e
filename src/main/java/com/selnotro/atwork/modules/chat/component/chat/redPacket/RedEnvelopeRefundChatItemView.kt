/*
 * Shows a chat row saying a red envelope expired and how its money was returned, and opens the
 * envelope's detail screen when tapped. refreshItemView stores the message in a lateinit field and
 * builds one spanned notice. The red envelope word gets the wallet color, and the expired phrase
 * plus one refund phrase get the secondary text color. The click listener is attached in the
 * constructor and reads the stored message only on tap, so refreshItemView must run first.
 */
package com.selnotro.atwork.modules.chat.component.chat.redPacket

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ChatRedEnvelopeRefundNoticeMessageBinding
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.utils.extension.errorMsg
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeDetailActivity
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.utils.toastOpt

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class RedEnvelopeRefundChatItemView: RelativeLayout, ChatDetailItemDataRefresh {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Runs after the property initializers, so binding is ready when the listener is attached.
        registerListener()
    }

    val mContext = context
    private lateinit var message: RedEnvelopeChatMessage

    private val binding = inflate(ChatRedEnvelopeRefundNoticeMessageBinding::inflate)

    override fun refreshItemView(message: ChatPostMessage?) {
        // Kept for the click handler and msgId; a message of any other type, or null, makes the
        // cast throw.
        this.message = message as RedEnvelopeChatMessage

        with(binding) {

            val fromUserConversation = message.fromUserConversation()

            val redEnvelopeType = message.redEnvelopeType

            val redEnvelopeStr = mContext.getString(R.string.red_envelope_str)
            val expiredStr = mContext.getString(R.string.expired_str)
            val refundMsg = mContext.getString(R.string.red_envelope_refund_msg)
            val allAmountRollBack = mContext.getString(R.string.all_amount_roll_back)
            val balanceRollBack = mContext.getString(R.string.balance_has_roll_back)

            val spannableStringBuilder = SpannableStringBuilder()

            spannableStringBuilder.append(redEnvelopeStr)
            spannableStringBuilder.setSpan(ForegroundColorSpan(SkinThemeResource.getColor(mContext, com.velbevan.workplus.resources.R.color.wallet_red_envelope_bg_color)), 0, redEnvelopeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableStringBuilder.append(expiredStr)

            // Picks the refund phrase: a user conversation always gets refundMsg; otherwise the
            // partial-refund type gets balanceRollBack and every other type gets
            // allAmountRollBack.
            if(fromUserConversation) {
                spannableStringBuilder.append(",").append(refundMsg)
            }else {
                if(redEnvelopeType == RedEnvelopeType.red_packet_partial_refund) {
                    spannableStringBuilder.append(",").append(balanceRollBack)
                }else {
                    spannableStringBuilder.append(",").append(allAmountRollBack)
                }

            }

            // One span covers everything after the envelope word, so the expired phrase and
            // whichever refund phrase was appended share the secondary color; with a 3-character
            // envelope word it runs from 3 to the builder's length.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    SkinThemeResource.getColor(
                        mContext,
                        com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
                    )
                ),
                redEnvelopeStr.length,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvNotice.text = spannableStringBuilder

        }
    }

    override fun refreshMessagesContext(messages: MutableList<ChatPostMessage>?) {

    }

    override fun refreshItemViewPayload(message: ChatPostMessage?, payloads: MutableList<Any>?) {

    }

    fun registerListener() {
        binding.llRoot.setOnClickListenerDebounce {
            // Each debounced tap fetches the envelope detail, opens RedEnvelopeDetailActivity for
            // each non-null result, and toasts the error message if the flow fails.
            RedEnvelopeHelper.redPacketsDetail(mContext, message)
                .mapNotNull { it.result }
                .onEach {
                    // Casts the view's context, so this view needs an Activity context.
                    RedEnvelopeDetailActivity.startActivity(it, mContext as Activity)
                }
                .catch {
                    toastOpt(it.errorMsg)
                }
                .launchIn(mContext.coroutineScope)
        }
    }


    /**
     * Read from the stored message, so it is only valid after refreshItemView.
     */
    override val msgId: String
        get() = message.deliveryId
}
