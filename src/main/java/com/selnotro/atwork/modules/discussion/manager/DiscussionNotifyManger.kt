/*
 * toSystemChatMessage builds a new SystemChatMessage from a DiscussionNotifyMessage. It copies the
 * delivery, addressing and read fields, marks the line as received, sent and of system body, and
 * keeps the notification and its raw data as the original. The text comes from getContent, which
 * first matches the operator's and members' names against the logged-in user's id and then picks
 * one string resource per group operation. The shared instance has no fields, so calls need no
 * set-up or order.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage.GroupOperation

/** Turns a group discussion's change notifications into the system lines shown in its chat. */
class DiscussionNotifyManger private constructor() {

    /**
     * The constructor is private, so this is the only instance; Java callers reach it through a
     * static getter.
     */
    companion object {
        @JvmStatic
        val instance = DiscussionNotifyManger()
    }

    /**
     * The line for the notification, in the discussion ("to"), as received and sent; the operator
     * and the members the logged-in user is among are told as "you".
     */
    fun toSystemChatMessage(context: Context, notifyMessage: DiscussionNotifyMessage, loginUserBasic: LoginUserBasic): SystemChatMessage {
        val systemChatMessage = SystemChatMessage()
        systemChatMessage.deliveryId = notifyMessage.deliveryId
        systemChatMessage.deliveryTime = notifyMessage.deliveryTime
        // from is the logged-in user, not the operator; the operator's id goes into addressor
        // below.
        systemChatMessage.from = loginUserBasic.userId
        systemChatMessage.to = notifyMessage.to
        systemChatMessage.type = 1
        systemChatMessage.mFromDomain = notifyMessage.mFromDomain
        systemChatMessage.mToDomain = notifyMessage.mToDomain
        systemChatMessage.mToType = notifyMessage.mToType
        systemChatMessage.mFromType = notifyMessage.mFromType
        // These three values are the same for every notification: received, already sent, and with
        // a system body.
        systemChatMessage.chatSendType = ChatSendType.RECEIVER
        systemChatMessage.chatStatus = ChatStatus.Sended
        systemChatMessage.mBodyType = BodyType.System
        systemChatMessage.read = notifyMessage.read
        // Empty when the notification has no operator.
        systemChatMessage.addressor = notifyMessage.mOperator?.mUserId ?: ""
        // The member ids keep the notification's member order, which is the same order the content
        // joins their names in.
        systemChatMessage.memberUserIds = notifyMessage.mMembers.map { it.userId }
        systemChatMessage.content = getContent(context, notifyMessage, loginUserBasic)
        // The notification itself and its raw data ride along, so the system line can be traced
        // back to them.
        systemChatMessage.originalMessage = notifyMessage
        systemChatMessage.originalRawMessageData = notifyMessage.originalRawMessageData
        return systemChatMessage
    }

    /**
     * Example: the operator is the logged-in user, and the members are that user and a member
     * named B. Then operatorName is the "you" string and memberNames is "you、B". Names are joined
     * with the ideographic comma and no space.
     */
    private fun getContent(context: Context, notifyMessage: DiscussionNotifyMessage, loginUserBasic: LoginUserBasic): String {
        val you = context.getString(R.string.discussion_notify_you)
        val operator = notifyMessage.mOperator
        // The elvis binds only to the else branch. With no operator the name is empty; with
        // another operator it is that operator's name, or empty when the name is missing.
        val operatorName = if (operator != null && operator.mUserId == loginUserBasic.userId) you else operator?.mName ?: ""
        val memberNames = notifyMessage.mMembers.joinToString("、") {
            if (it.userId == loginUserBasic.userId) you else it.name
        }
        // The operation picks both the resource and the names that fill it; any value not listed
        // falls to the generic unknown line.
        return when (notifyMessage.mOperation) {
            GroupOperation.CREATED -> context.getString(R.string.discussion_notify_created, operatorName)
            GroupOperation.DISMISSED -> context.getString(R.string.discussion_notify_dismissed, operatorName)
            GroupOperation.MEMBER_INVITED -> context.getString(R.string.discussion_notify_member_invited, operatorName, memberNames)
            // When the member list is empty, the operator's name fills the slot instead.
            GroupOperation.MEMBER_JOINED -> context.getString(R.string.discussion_notify_member_joined, memberNames.ifEmpty { operatorName })
            GroupOperation.MEMBER_KICKED -> context.getString(R.string.discussion_notify_member_kicked, operatorName, memberNames)
            // Same fallback as for joining.
            GroupOperation.MEMBER_LEAVED -> context.getString(R.string.discussion_notify_member_leaved, memberNames.ifEmpty { operatorName })
            // The new name comes from the notification and is empty when it carries none.
            GroupOperation.NAME_CHANGED -> context.getString(R.string.discussion_notify_name_changed, operatorName, notifyMessage.mName ?: "")
            GroupOperation.AVATAR_CHANGED -> context.getString(R.string.discussion_notify_avatar_changed, operatorName)
            GroupOperation.NOTICE_CHANGED -> context.getString(R.string.discussion_notify_notice_changed, operatorName)
            // Only the member names fill this line; the operator is not used.
            GroupOperation.OWNER_TRANSFERRED -> context.getString(R.string.discussion_notify_owner_transferred, memberNames)
            GroupOperation.ADMIN_GRANTED -> context.getString(R.string.discussion_notify_admin_granted, operatorName, memberNames)
            GroupOperation.ADMIN_UNGRANTED -> context.getString(R.string.discussion_notify_admin_ungranted, operatorName, memberNames)
            GroupOperation.MUTED -> context.getString(R.string.discussion_notify_muted, operatorName)
            GroupOperation.UNMUTED -> context.getString(R.string.discussion_notify_unmuted, operatorName)
            else -> context.getString(R.string.discussion_notify_unknown)
        }
    }
}
