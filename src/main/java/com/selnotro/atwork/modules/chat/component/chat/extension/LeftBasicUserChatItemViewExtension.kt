/*
 * Adds tag rows to left-side user chat items. The discussion path draws member tags only for user
 * messages in a discussion chat, and reports through its Boolean whether it took over the tag row.
 * The bot path draws bot tags only for bot messages. Both paths do nothing when the item has no
 * tag layout.
 */
package com.selnotro.atwork.modules.chat.component.chat.extension

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.bot.ui.refreshBotTagView
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RefreshTagViewCarrier
import com.selnotro.atwork.modules.chat.component.chat.refreshMemberTagView
import com.selnotro.atwork.modules.discussion.util.RefreshMemberTagViewCarrier

/**
 * Returns false for non-discussion messages, non-user senders or a missing tag layout. Otherwise
 * it returns true, whatever the callback decides.
 */
fun LeftBasicUserChatItemView.refreshDiscussionMemberTagView(message: ChatPostMessage):Boolean{
    if(!message.isContextW6sDiscussionChat){
        return false
    }

    if (ParticipantType.User != message.mFromType) {
        return false
    }

    val tagLinerLayout = tagLinerLayout
    if(null == tagLinerLayout){return false}
    // The callback hides the whole tag row and returns true when this message shows no avatar.
    // Otherwise it returns false and leaves visibility to the member-tag routine.
    refreshMemberTagView(tagLinerLayout, RefreshMemberTagViewCarrier(message.deliveryId, message.discussionId, message.from, tvTagList)){
        if(!shouldShowAvatar(message)){
            tagLinerLayout.visibility = View.GONE
            return@refreshMemberTagView true
        }
        return@refreshMemberTagView false
    }

    return true
}


fun LeftBasicUserChatItemView.refreshBotTagView(message: ChatPostMessage){
    if (message.isFromBot) {
        val tagLinerLayout = tagLinerLayout

        if (tagLinerLayout != null) {
            // This two-argument call resolves to the imported bot-tag function, not to this
            // one-argument extension. A non-bot message leaves the tag row untouched.
            refreshBotTagView(tagLinerLayout, RefreshTagViewCarrier(message.deliveryId, tvTagList))
        }
    }
}
