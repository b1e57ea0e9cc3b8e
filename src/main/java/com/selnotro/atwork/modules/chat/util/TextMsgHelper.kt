/*
 * Builds the display text for chat messages. Every text path goes through getOriginalShowText,
 * which swaps the at-all token for a localized label and turns unknown messages into a
 * placeholder. resetText writes that result back into the message.
 */
package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.IAtContactMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.w6s.getCtxApp

object TextMsgHelper {

    fun resetText(textChatMessage: TextChatMessage) {
        textChatMessage.text = getOriginalShowText(textChatMessage)
    }

    @JvmStatic
    fun getShowText(chatChatMessage: PostTypeMessage): String? {
        // Text messages get the auto-reply prefix handling, at-contact messages give their own
        // content, and any other message type gives null.
        if (chatChatMessage is TextChatMessage) {
            return getShowText(chatChatMessage)
        } else if (chatChatMessage is IAtContactMessage) {
            return chatChatMessage.getContent()
        }
        return null
    }

    @JvmStatic
    fun getShowText(textChatMessage: TextChatMessage): String {
        return if (textChatMessage.isUserAutoReply()) {
            val prefix = "[" + getCtxApp().getString(R.string.auto_reply) + "] "
            prefix + getOriginalShowText(textChatMessage)
        } else getOriginalShowText(textChatMessage)
    }


    @JvmStatic
    fun getShowText(text: String): String {
        // Only the at-all token is replaced here, with no unknown-message handling.
        return text.replace("@全部人员", "@" + ApplicationHelper.getResourceString(R.string.at_all_group))
    }

    private fun getOriginalShowText(textChatMessage: TextChatMessage): String {
        var text = textChatMessage.text
        // The branches are checked in order, so an at-all message is never turned into the unknown
        // placeholder.
        if (textChatMessage.atAll) {
            text = text!!.replace("@全部人员", "@" + ApplicationHelper.getResourceString(R.string.at_all_group))
        } else if (textChatMessage.isUnknown) {
            text = ApplicationHelper.getResourceString(R.string.unknown_message)
        } else if ("==known message==" == text) {
            text = ApplicationHelper.getResourceString(R.string.unknown_message)
        }

        // A null text becomes an empty string, so callers always get a non-null result.
        return if (text == null) "" else text
    }
}
