package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage

/** A request to set a to-do in a discussion on one of its messages: what the to-do comes from. */
class DiscussionTodoReq {

    @SerializedName("source")
    val source = Source()

    class Source {
        @SerializedName("source_id")
        var sourceId: String = ""

        /** "notice", "note", "poll" or "message". */
        @SerializedName("source_type")
        var sourceType: String = ""

        @SerializedName("source_content")
        var sourceContent: String = ""

        @SerializedName("source_time")
        var sourceTime: Long = 0

        @SerializedName("metadata")
        val metaData: MutableList<HashMap<String, String>> = ArrayList()

        /**
         * The source's id and text from the message: a notice is the discussion's own (its id is
         * the discussion id), a note is known by its note id, any other message by its delivery id.
         */
        fun initIdAndContentByMessage(discussionId: String, message: ChatPostMessage) {
            when (message) {
                is DiscussionNoticeMessage -> {
                    sourceId = discussionId
                    sourceContent = message.content ?: ""
                }
                is DiscussionNoteMessage -> {
                    sourceId = message.noteId ?: ""
                    sourceContent = message.title ?: ""
                }
                else -> {
                    sourceId = message.deliveryId
                    sourceContent = message.searchAbleString ?: ""
                }
            }
        }
    }
}
