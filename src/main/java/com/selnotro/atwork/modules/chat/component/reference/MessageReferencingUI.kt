/*
 * Builds the view that previews a quoted message inside a chat item. A message is first classified
 * into a MessageReferencingUIType, that type picks a concrete referencing view, the view is filled
 * through refreshUI, and the holder wraps it in a horizontal row with a thin accent bar on the
 * left. getMessageReferencingUIType can also be called on its own to decide the type without
 * building any views.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinDrawable
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.utils.extension.dp2px

/**
 * Returns the row together with its bar and content view, so callers can reach each one
 * separately; the row is full width and wraps its content height.
 */
fun generateMessageReferencingViewHolder(context: Context, messageReferencing: ChatPostMessage): MessageReferencingHolder {
    val messageReferencingView = generateMessageReferencingViewCore(context, messageReferencing)

    val messageReferencingVerticalLine = View(context).apply {
        // The bar is 2dp wide and matches the row height, offset 5dp from the left and 8dp from
        // the top, and takes the skin secondary color so it follows the active theme.
        layoutParams = LinearLayout.LayoutParams(2f.dp2px, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            leftMargin = 5f.dp2px
            topMargin = 8f.dp2px
        }
        background = R.color.skin_secondary.toSkinDrawable(context)
    }

    return MessageReferencingHolder(
        LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            addView(messageReferencingVerticalLine)
            addView(messageReferencingView)
        },
        messageReferencingVerticalLine,
        messageReferencingView
    )
}


/**
 * The first matching branch wins, so order matters if message classes inherit from each other; any
 * type not listed falls back to TEXT.
 */
fun getMessageReferencingUIType(messageReferencing: ChatPostMessage): MessageReferencingUIType = when (messageReferencing) {
    is VoiceChatMessage -> MessageReferencingUIType.VOICE

    is FileTransferChatMessage -> MessageReferencingUIType.FILE

    is MicroVideoChatMessage -> MessageReferencingUIType.MICRO_VIDEO

    is MultipartChatMessage -> MessageReferencingUIType.MULTIPART

    is StickerChatMessage -> MessageReferencingUIType.STICKER

    is ShareChatMessage -> {
        // shareType is compared case-insensitively with each ShareType name, so "link" and "LINK"
        // both give SHARE_LINK; an unknown or null share type is shown as TEXT.
        when {
            ShareChatMessage.ShareType.BusinessCard.toString().equals(messageReferencing.shareType, ignoreCase = true) -> MessageReferencingUIType.BUSINESS_CARD

            ShareChatMessage.ShareType.Link.toString().equals(messageReferencing.shareType, ignoreCase = true) -> MessageReferencingUIType.SHARE_LINK

            ShareChatMessage.ShareType.Loc.toString().equals(messageReferencing.shareType, ignoreCase = true) -> MessageReferencingUIType.LOCATION

            ShareChatMessage.ShareType.ChannelCard.toString().equals(messageReferencing.shareType, ignoreCase = true) -> MessageReferencingUIType.CHANNEL_CARD

            else -> MessageReferencingUIType.TEXT
        }

    }

    is ImageChatMessage -> {
        // GIF and still images get separate view classes, although both inflate the same image
        // layout.
        if (messageReferencing.isGif) {
            MessageReferencingUIType.GIF
        } else {
            MessageReferencingUIType.IMAGE
        }
    }

    is RichTextChatMessage -> MessageReferencingUIType.RICH_TEXT

    else -> MessageReferencingUIType.TEXT
}


@Suppress("UNCHECKED_CAST")
fun generateMessageReferencingViewCore(
    context: Context,
    messageReferencing: ChatPostMessage
): View {
    val messageReferencingUIType = getMessageReferencingUIType(messageReferencing)

    // Used as an expression, this when must cover every enum value, so a new
    // MessageReferencingUIType does not compile until a view is chosen here.
    val messageReferencingView = when (messageReferencingUIType) {
        MessageReferencingUIType.TEXT -> {
            TextMessageReferencingView(context)
        }

        MessageReferencingUIType.VOICE -> {
            VoiceMessageReferencingView(context)
        }

        MessageReferencingUIType.FILE -> {
            FileMessageReferencingView(context)
        }

        MessageReferencingUIType.MICRO_VIDEO -> {
            MicroVideoMessageReferencingView(context)
        }

        MessageReferencingUIType.MULTIPART -> MultipartMessageReferencingView(context)

        MessageReferencingUIType.STICKER -> {
            StickerMessageReferencingView(context)
        }


        MessageReferencingUIType.BUSINESS_CARD -> {
            BusinessCardMessageReferencingView(context)
        }

        MessageReferencingUIType.SHARE_LINK -> {
            ShareLinkMessageReferencingView(context)
        }

        MessageReferencingUIType.LOCATION -> {
            LocationMessageReferencingView(context)
        }

        MessageReferencingUIType.GIF -> {
            GifMessageReferencingView(context)
        }

        MessageReferencingUIType.IMAGE -> {
            ImageMessageReferencingView(context)
        }

        MessageReferencingUIType.RICH_TEXT -> {
            RichTextMessageReferencingView(context)
        }

        MessageReferencingUIType.CHANNEL_CARD -> {
            ChannelCardMessageReferencingView(context)
        }
    }

    (messageReferencingView as RefreshReferencingBasicView<ChatPostMessage>).refreshUI(messageReferencing)

    return messageReferencingView
}
