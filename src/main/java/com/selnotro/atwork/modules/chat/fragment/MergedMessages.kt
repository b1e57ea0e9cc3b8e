package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.TimeViewUtil

/**
 * The messages held by a merged (multipart) message or given as message JSON, as rows of sender,
 * time and content.
 */
object MergedMessages {

    /**
     * The chat messages of json: an array of messages, one message, or (for one multipart message)
     * the messages it merges. Unreadable text and unknown kinds give none.
     */
    fun parse(json: String?): List<ChatPostMessage> {
        if (json.isNullOrBlank()) return emptyList()
        val element = try {
            JsonParser.parseString(json)
        } catch (e: Exception) {
            return emptyList()
        }
        val type = object : TypeToken<Map<String, Any>>() {}.type
        val maps: List<Map<String, Any>> = when {
            element.isJsonArray -> element.asJsonArray.filter { it.isJsonObject }.map { Gson().fromJson(it, type) }
            element.isJsonObject -> listOf(Gson().fromJson(element, type))
            else -> emptyList()
        }
        val messages = maps.mapNotNull { PostTypeMessageParser.parse(it) as? ChatPostMessage }
        val single = messages.singleOrNull()
        if (single is MultipartChatMessage && single.mMsgList.isNotEmpty()) return single.mMsgList
        return messages
    }

    /**
     * Rows for message: a multipart message's own messages, or its summary lines when those are not
     * loaded; any other message is one row.
     */
    fun rowsOf(context: Context, message: ChatPostMessage): List<Triple<String, String, String>> {
        if (message is MultipartChatMessage) {
            if (message.mMsgList.isNotEmpty()) return message.mMsgList.map { rowOf(context, it) }
            return message.mSummary.map { Triple("", "", it) }
        }
        return listOf(rowOf(context, message))
    }

    fun rowOf(context: Context, message: ChatPostMessage): Triple<String, String, String> = Triple(
        ChatMessageHelper.getReadableNameShow(context, message),
        TimeViewUtil.getSimpleUserCanViewTime(context, message.deliveryTime),
        message.sessionShowTitle ?: ""
    )
}
