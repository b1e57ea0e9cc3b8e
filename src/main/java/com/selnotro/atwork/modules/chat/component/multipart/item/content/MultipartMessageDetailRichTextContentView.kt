/*
 * Renders a rich text message inside a multipart message detail, handing its text to
 * JsonToRichTextUtil along with the source id of the enclosing multipart message.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.annotation.SuppressLint
import android.content.Context

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailRichTextBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil

@SuppressLint("ViewConstructor")
class MultipartMessageDetailRichTextContentView(context: Context) : MultipartMessageDetailBasicContentView<RichTextChatMessage>(context) {
    private val binding = inflate(ItemMultipartMessageDetailRichTextBinding::inflate)

    /**
     * Stays empty until the two-argument refreshUI stores an id; later one-argument calls reuse
     * the last stored value.
     */
    private var messageSourceId = ""

    /**
     * Stores the id first so that the single-argument refreshUI below passes it on.
     */
    fun refreshUI(message: RichTextChatMessage, multiMessageSourceId: String) {
        messageSourceId = multiMessageSourceId
        refreshUI(message)
    }

    override fun refreshUI(message: RichTextChatMessage) {
        // Shown outside the chat screen, not expanded.
        JsonToRichTextUtil.showContentView(context, binding.llContainer, message.text, false, false, messageSourceId, message, null)
    }

}
