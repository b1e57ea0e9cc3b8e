/*
 * Fills in the author line of a quoted message by sender type: bot names are loaded through
 * displayBotName with a tag guard, webhook senders show the name carried in the message, and all
 * other senders are resolved through ContactShowNameHelper. Implementers supply only the TextView;
 * subclasses run this default through super and then add their own content.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.bot.ui.displayBotName
import com.selnotro.atwork.utils.ContactShowNameHelper
import java.util.UUID

interface IRefreshReferencingView<T : ChatPostMessage> {

    fun refreshUI(message: T) {
        if (message.mFromType == ParticipantType.Bot) {
            // the tag lets the bot name callback check that the view still shows this request
            val tagId = UUID.randomUUID().toString()
            getReferencingAuthorView().setTag(R.id.key_name_loading, tagId)
            getReferencingAuthorView().displayBotName(message) { tagId == getReferencingAuthorView().getTag(R.id.key_name_loading) }
        } else if (message.mFromType == ParticipantType.Webhook) {
            getReferencingAuthorView().text = message.mMyName
        } else {
            // For non-bot, non-webhook senders the name lookup is keyed on the sender id from
            // PostTypeMessage, the sender domain and the participant type.
            val setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(getReferencingAuthorView())
                .setUserId((message as PostTypeMessage).from)
                .setDomainId(message.mFromDomain)
                .setUserType(message.mFromType)
            // In discussion-context chats the message's to field is also passed as the discussion
            // id.
            if (message.isContextW6sDiscussionChat) {
                setReadableNameParams.setDiscussionId(message.to)
            }
            ContactShowNameHelper.setReadableNames(setReadableNameParams)
        }
    }

    fun getReferencingAuthorView(): TextView

}
