package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.w6s.ctxApp

/**
 * The items of a message's pop-up menus. An item is its shown title, so a tapped item is told
 * apart by comparing its title with these.
 */
object MessageItemPopUpHelp {

    @JvmStatic
    val COPY_ITEM: String get() = ctxApp.getString(R.string.message_item_copy)

    @JvmStatic
    val SELECT_ALL_ITEM: String get() = ctxApp.getString(R.string.message_item_select_all)

    @JvmStatic
    val FORWARDING_ITEM: String get() = ctxApp.getString(R.string.forwarding_item)

    @JvmStatic
    val FAVORITE_ITEM: String get() = ctxApp.getString(R.string.favorite)

    @JvmStatic
    val MULTI_SELECT_ITEM: String get() = ctxApp.getString(R.string.message_item_multi_select)

    @JvmStatic
    val PIN_ITEM: String get() = ctxApp.getString(R.string.message_item_pin)

    @JvmStatic
    val UNDO_ITEM: String get() = ctxApp.getString(R.string.message_item_undo)

    @JvmStatic
    val DELETE_ITEM: String get() = ctxApp.getString(R.string.message_item_delete)

    @JvmStatic
    val TRANSLATE_ITEM: String get() = ctxApp.getString(R.string.message_item_translate)

    @JvmStatic
    val UNPIN: String get() = ctxApp.getString(R.string.message_item_unpin)

    @JvmStatic
    val PIN_JUMP_TO_CHAT: String get() = ctxApp.getString(R.string.message_item_pin_jump_to_chat)

    @JvmStatic
    val PIN_JUMP_NEW_CHAT: String get() = ctxApp.getString(R.string.message_item_pin_jump_new_chat)

    /** The items over a text selection. */
    @JvmStatic
    fun getTextSelectPopItems(): Array<String> = arrayOf(COPY_ITEM, SELECT_ALL_ITEM, FORWARDING_ITEM, FAVORITE_ITEM)

    /** The items over a selection in a special message (one that can't be passed on): copy and select all. */
    @JvmStatic
    fun getSpecialTextSelectPopItems(): Array<String> = arrayOf(COPY_ITEM, SELECT_ALL_ITEM)

    /** A message has a copy item when it shows text (text or @-mention messages), unless it is undone or burns after reading. */
    @JvmStatic
    fun hasCopyItem(message: ChatPostMessage): Boolean {
        if (message.isUndo() || message.isBurn()) return false
        return TextMsgHelper.getShowText(message) != null
    }

    /**
     * Whether [message] can be forwarded: never when undone or burning after reading; voice
     * messages only inside a multi-select (merged) forward; the content types the forward dialog
     * shows otherwise. [single]: the message is forwarded on its own.
     */
    @JvmStatic
    fun canForward(message: ChatPostMessage, single: Boolean, multiSelect: Boolean): Boolean {
        if (message.isUndo() || message.isBurn()) return false
        return when (message) {
            is VoiceChatMessage -> multiSelect && !single
            is TextChatMessage,
            is ImageChatMessage,
            is MicroVideoChatMessage,
            is StickerChatMessage,
            is FileTransferChatMessage,
            is MultipartChatMessage,
            is ShareChatMessage,
            is RichTextChatMessage,
            is ArticleChatMessage -> true
            else -> false
        }
    }
}
