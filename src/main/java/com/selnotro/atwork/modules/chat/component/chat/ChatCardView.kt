package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage

/**
 * The content of a card message inside a chat bubble (Left/RightCardChatItemView): a file, an
 * image, a voice, a shared link, a reply quoting a message, a group note, a meeting's invitation or
 * a forwarded chat history, each shown by its own view and presenter.
 */
interface ChatCardView {

    /** The view put in the bubble. */
    val cardView: View

    /** Whether this card shows messages of the kind of [message]. */
    fun accepts(message: ChatPostMessage): Boolean

    fun refresh(message: ChatPostMessage)

    /** A tap on the card (outside select mode): open or play what it shows. */
    fun open(message: ChatPostMessage)
}

/** Whether [message] is shown as a card (a file, an image, a voice, a shared link, a reply, a group note, a meeting, a chat history). */
fun isChatCardMessage(message: ChatPostMessage): Boolean = when (message) {
    is FileTransferChatMessage, is ImageChatMessage, is VoiceChatMessage, is ReferenceMessage, is DiscussionNoteMessage, is MeetingTemplateMessage, is MultipartChatMessage -> true
    is ShareChatMessage -> message.isShareLinkType
    else -> false
}

/** The card that shows [message]; null for a message not shown as a card. */
fun newChatCardView(context: Context, message: ChatPostMessage): ChatCardView? = when {
    !isChatCardMessage(message) -> null
    message is FileTransferChatMessage -> FileChatCardView(context)
    message is ImageChatMessage -> ImageChatCardView(context)
    message is VoiceChatMessage -> VoiceChatCardView(context)
    message is ReferenceMessage -> ReferenceChatCardView(context)
    message is DiscussionNoteMessage -> NoteChatCardView(context)
    message is MeetingTemplateMessage -> MeetingChatCardView(context)
    message is MultipartChatMessage -> MultipartChatCardView(context)
    else -> ShareLinkChatCardView(context)
}
