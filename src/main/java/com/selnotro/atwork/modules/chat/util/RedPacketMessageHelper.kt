/*
 * Builds the session preview line for red-envelope chat messages. getSessionShowTitle dispatches
 * on redEnvelopeType: both refund types get an expired-and-refunded phrase, collection messages
 * get a grabbed-by tip, and every other type gets the message summary. The @file:JvmName
 * annotation lets Java callers use these top-level functions as static methods of
 * RedPacketMessageHelper. Names and phrases are resolved through the application context ctxApp
 * and string resources.
 */
@file:JvmName("RedPacketMessageHelper")

package com.selnotro.atwork.modules.chat.util

import android.content.Context

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.w6s.ctxApp

fun getSessionShowTitle(redPacketChatMessage: RedEnvelopeChatMessage): String {
    return when (redPacketChatMessage.redEnvelopeType) {
        RedEnvelopeType.red_packet_refund, RedEnvelopeType.red_packet_partial_refund -> {
            getRefundSessionShowTitle(redPacketChatMessage)
        }
        RedEnvelopeType.red_packet_collection -> {
            getCollectionSessionShowTitle(redPacketChatMessage)
        }
        else -> {
            getRedPacketSessionShowTitle(redPacketChatMessage)
        }
    }
}

/**
 * The sender's readable name is prefixed only when the message is not from the current user's own
 * conversation.
 */
fun getRedPacketSessionShowTitle(redEnvelopeChatMessage: RedEnvelopeChatMessage): String {
    val ctx = ctxApp
    val isFromUser = redEnvelopeChatMessage.fromUserConversation()
    val readableName = ChatMessageHelper.getReadableNameShow(ctx, redEnvelopeChatMessage)
    return if(isFromUser) {
        "[红包]" + redEnvelopeChatMessage.getMSummary()
    }else {
        readableName + ": [红包]" + redEnvelopeChatMessage.getMSummary()
    }
}

fun getRefundSessionShowTitle(redEnvelopeChatMessage: RedEnvelopeChatMessage): String {
    val ctx = ctxApp
    val isFromUser = redEnvelopeChatMessage.fromUserConversation()
    val bType = redEnvelopeChatMessage.redEnvelopeType
    var summary = ""
    val red_envelope_str = ctx.getString(R.string.red_envelope_str)
    val expired_str = ctx.getString(R.string.expired_str)
    val red_envelope_refund_msg = ctx.getString(R.string.red_envelope_refund_msg)
    val all_amount_roll_back = ctx.getString(R.string.all_amount_roll_back)
    val balance_has_roll_back = ctx.getString(R.string.balance_has_roll_back)
    // The text is always the envelope and expired strings, then a comma and exactly one of three
    // follow-up messages.
    summary = summary + red_envelope_str + expired_str
    // The current user's own envelope gets the refund message, and otherwise the partial or full
    // roll-back text is chosen by type.
    if(isFromUser) {
        summary = summary + "," + red_envelope_refund_msg
    }else {
        summary = if(bType == RedEnvelopeType.red_packet_partial_refund) {
            summary + "," + balance_has_roll_back
        } else {
            summary + "," + all_amount_roll_back
        }
    }
    return summary
}

/**
 * Joins the grabbed-by tip, the envelope string and an optional suffix, in that order.
 */
fun getCollectionSessionShowTitle(redEnvelopeChatMessage: RedEnvelopeChatMessage): String {
    val ctx = ctxApp
    var content = getContent(ctx, redEnvelopeChatMessage)
    content += ctx.getString(R.string.red_envelope_str)
    val contentSuffix = getContentSuffix(ctx, redEnvelopeChatMessage)
    content += contentSuffix
    return content
}

/**
 * 获取 拆包消息 展示内容
 */
fun getContent(ctx: Context, redEnvelopeMessage: RedEnvelopeChatMessage): String {
    var userGet = ""
    var ownerGet = ""
    // Fills the two format arguments, collector then owner, for four cases: both current user
    // gives you_no_please and self, and otherwise the current user's side gets you_no_please and
    // the other side a looked-up name.
    if (User.isYou(ctx, redEnvelopeMessage.ownerId)) {
        if (User.isYou(ctx, redEnvelopeMessage.collectorId)) {
            userGet = ctx.resources.getString(R.string.you_no_please)
            ownerGet = ctx.resources.getString(R.string.self)
        } else {
            ownerGet = ctx.resources.getString(R.string.you_no_please)
            // Collector names are resolved in mFromDomain and owner names in mToDomain, both
            // scoped to the message's discussionId.
            userGet = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(redEnvelopeMessage.collectorId).setDomainId(redEnvelopeMessage.mFromDomain).setDiscussionId(redEnvelopeMessage.discussionId))
        }
    } else {
        if (User.isYou(ctx, redEnvelopeMessage.collectorId)) {
            userGet = ctx.resources.getString(R.string.you_no_please)
            ownerGet = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(redEnvelopeMessage.ownerId).setDomainId(redEnvelopeMessage.mToDomain).setDiscussionId(redEnvelopeMessage.discussionId))
        } else {
            userGet = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(redEnvelopeMessage.collectorId).setDomainId(redEnvelopeMessage.mFromDomain).setDiscussionId(redEnvelopeMessage.discussionId))
            ownerGet = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(redEnvelopeMessage.ownerId).setDomainId(redEnvelopeMessage.mToDomain).setDiscussionId(redEnvelopeMessage.discussionId))
        }
    }
    return ctx.resources.getString(R.string.red_envelope_had_been_grabbed_chat_tip, userGet, ownerGet)
}

fun getContentSuffix(ctx: Context, redEnvelopeMessage: RedEnvelopeChatMessage): String {
    var contentSuffix = ""
    // The suffix is non-empty only when the current user owns the envelope, it is snatched out,
    // and the message comes from a discussion; otherwise it is an empty string.
    if (User.isYou(ctx, redEnvelopeMessage.ownerId)) {
        if (redEnvelopeMessage.snatchedOut()) {
            if (redEnvelopeMessage.fromDiscussionConversation()) {
                contentSuffix = ","+ ctx.resources.getString(R.string.red_envelope_snatched_out)
            }
        }

    }
    return contentSuffix
}
