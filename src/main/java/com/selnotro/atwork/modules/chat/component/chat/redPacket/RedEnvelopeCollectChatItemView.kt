/*
 * Shows a chat row announcing that a red envelope was grabbed, and opens that envelope's detail
 * screen when tapped. refreshItemView stores the message in a lateinit field. It then joins three
 * pieces into one spanned notice: a sentence naming collector and owner from the content getter,
 * the red envelope word, and an optional suffix from getContentSuffix, each with its own color.
 * The click listener is attached in the constructor but reads the stored message only on tap, so
 * refreshItemView must run before any tap or msgId read, or the lateinit access throws.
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
import com.selnotro.atwork.databinding.ChatRedEnvelopeGrabbedNoticeMessageBinding
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.utils.extension.errorMsg
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeDetailActivity
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.toastOpt

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class RedEnvelopeCollectChatItemView: RelativeLayout, ChatDetailItemDataRefresh {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Runs after the property initializers, so binding already exists when the listener is
        // attached to llRoot.
        registerListener()
    }

    /**
     * The view's own context; the click handler casts it to Activity, so this view must be created
     * with an Activity context.
     */
    val mContext = context

    private lateinit var message: RedEnvelopeChatMessage

    private val binding = inflate(ChatRedEnvelopeGrabbedNoticeMessageBinding::inflate)

    override fun refreshItemView(message: ChatPostMessage?) {
        // Also stored for the click handler and msgId; a message that is not a
        // RedEnvelopeChatMessage, including null, makes this cast throw.
        this.message = message as RedEnvelopeChatMessage

        with(binding) {

            // Qualified so that it reads this view's content getter from inside with(binding);
            // that getter redoes the name lookups on every refresh.
            val content = this@RedEnvelopeCollectChatItemView.content
            val redEnvelopeContent = mContext.getString(R.string.red_envelope_str)
            val suffix = getContentSuffix(message)

            // Offsets lay the three pieces end to end: with a 10-character sentence and a
            // 3-character envelope word, the sentence spans 0 to 10, the word 10 to 13, and the
            // suffix 13 to the end.
            val contentStart = 0
            val contentEnd = contentStart + content.length

            val redEnvelopeContentStart = contentEnd
            val redEnvelopeEnd = redEnvelopeContentStart + redEnvelopeContent.length

            val spannableStringBuilder = SpannableStringBuilder()

            spannableStringBuilder.append(content)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    SkinThemeResource.getColor(
                        mContext,
                        com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
                    )
                ), contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder.append(redEnvelopeContent)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    SkinThemeResource.getColor(
                        mContext,
                        com.velbevan.workplus.resources.R.color.wallet_red_envelope_bg_color
                    )
                ),
                redEnvelopeContentStart,
                redEnvelopeEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder.append(suffix)
            // The span runs from the end of the envelope word to the builder's end; with an empty
            // suffix this is a zero-length range at the end.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    SkinThemeResource.getColor(
                        mContext,
                        com.velbevan.workplus.resources.skin.R.color.skin_secondary_text
                    )
                ),
                redEnvelopeEnd,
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
        // Each debounced tap fetches the detail of the stored envelope, skips null results, opens
        // RedEnvelopeDetailActivity with each non-null one, and toasts the error message if the
        // flow fails; collection runs in the context's coroutineScope.
        binding.llRoot.setOnClickListenerDebounce {

            RedEnvelopeHelper.redPacketsDetail(mContext, message)
                .mapNotNull { it.result }
                .onEach {
                    RedEnvelopeDetailActivity.startActivity(it, mContext as Activity)
                }
                .catch {
                    toastOpt(it.errorMsg)
                }
                .launchIn(mContext.coroutineScope)

        }
    }

    /**
     * Adds the snatched-out phrase only when all three checks pass: the current user owns the
     * envelope, it is snatched out, and the chat is a discussion; your own snatched-out envelope
     * outside a discussion still yields an empty string.
     */
    fun getContentSuffix(message: RedEnvelopeChatMessage): String {
        if(!User.isYou(mContext, message.ownerId)) {
            return ""
        }

        if(!message.snatchedOut()) {
            return ""
        }

        if(!message.fromDiscussionConversation()) {
            return ""
        }

        return "," + mContext.getString(R.string.red_envelope_snatched_out)
    }

    /**
     * Builds the collector-and-owner sentence from four cases, on whether the current user is the
     * owner and whether they are the collector. Other people are resolved to readable names
     * synchronously: the collector in mFromDomain and the owner in mToDomain, both scoped to the
     * message's discussionId.
     */
    val content: String get() {

        val collectorNameContent: String
        val ownerNameContent: String

        with(mContext) {

            if(User.isYou(this, message.ownerId)) {

                // Collecting your own envelope: the collector slot gets the you_no_please string
                // and the owner slot the self string.
                if(User.isYou(this, message.collectorId)) {
                    collectorNameContent = getString(R.string.you_no_please)
                    ownerNameContent = getString(R.string.self)
                }else {

                    val userId = message.collectorId
                    val domainId = message.mFromDomain

                    collectorNameContent = ContactShowNameHelper.getReadableNameSync(
                        SetReadableNameParams.newSetReadableNameParams()
                            .setUserId(userId)
                            .setDomainId(domainId)
                            .setDiscussionId(message.discussionId))

                    ownerNameContent = getString(R.string.you_no_please)
                }

            }else {

                if(User.isYou(this, message.collectorId)) {
                    val userId =  message.ownerId
                    val domainId = message.mToDomain

                    collectorNameContent = getString(R.string.you_no_please)
                    ownerNameContent = ContactShowNameHelper.getReadableNameSync(
                        SetReadableNameParams.newSetReadableNameParams()
                            .setUserId(userId)
                            .setDomainId(domainId)
                            .setDiscussionId(message.discussionId))

                }else {

                    // Neither party is you, so two lookups run; the vars are reused to switch from
                    // the collector's ids to the owner's.
                    var userId =  message.collectorId
                    var domainId = message.mFromDomain

                    collectorNameContent = ContactShowNameHelper.getReadableNameSync(
                        SetReadableNameParams.newSetReadableNameParams()
                            .setUserId(userId)
                            .setDomainId(domainId)
                            .setDiscussionId(message.discussionId))

                    userId =  message.ownerId
                    domainId = message.mToDomain
                    ownerNameContent = ContactShowNameHelper.getReadableNameSync(
                        SetReadableNameParams.newSetReadableNameParams()
                            .setUserId(userId)
                            .setDomainId(domainId)
                            .setDiscussionId(message.discussionId))

                }

            }

            // The format string takes the collector name first and the owner name second.
            return getString(R.string.red_envelope_had_been_grabbed_chat_tip, collectorNameContent, ownerNameContent)
        }

    }


    /**
     * Identifies this row by the stored message's deliveryId, so it can only be read after
     * refreshItemView.
     */
    override val msgId: String
        get() = message.deliveryId

}
