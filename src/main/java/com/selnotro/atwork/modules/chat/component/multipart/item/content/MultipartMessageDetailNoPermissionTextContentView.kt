/*
 * Shows a fixed no-permission notice in place of a message's content inside a multipart message
 * detail.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.annotation.SuppressLint
import android.content.Context

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailTextBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.w6s.ctxApp

@SuppressLint("ViewConstructor")
class MultipartMessageDetailNoPermissionTextContentView(context: Context) : MultipartMessageDetailBasicContentView<ChatPostMessage>(context) {

    /**
     * Inflated when the view is constructed, ahead of any refreshUI call.
     */
    private val binding = inflate(ItemMultipartMessageDetailTextBinding::inflate)

    override fun refreshUI(message: ChatPostMessage) {
        // The message is not read, so every message shows the same string resource.
        binding.tvTextMessage.text = ctxApp.getString(R.string.message_no_permission)

    }
}
