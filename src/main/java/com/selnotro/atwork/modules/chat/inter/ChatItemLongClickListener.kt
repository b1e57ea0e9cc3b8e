package com.selnotro.atwork.modules.chat.inter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.data.AnchorView

/** Long presses on chat items (and taps on a reaction's "more"), which open the message's actions at the anchor. */
interface ChatItemLongClickListener {
    fun textLongClick(message: ChatPostMessage, anchorView: AnchorView)

    fun docLongClick(message: ChatPostMessage, anchorView: AnchorView)

    fun shareLongClick(message: ChatPostMessage, anchorView: AnchorView)

    fun taskLongClick(message: ChatPostMessage, anchorView: AnchorView)

    fun redPacketLongClick(message: ChatPostMessage, anchorView: AnchorView)

    fun otherTypeMessageLongClick(message: ChatPostMessage, anchorView: AnchorView)

    /** The "more" entry of the message's reactions. */
    fun reactionMessageClick(message: ChatPostMessage, anchorView: AnchorView)
}
