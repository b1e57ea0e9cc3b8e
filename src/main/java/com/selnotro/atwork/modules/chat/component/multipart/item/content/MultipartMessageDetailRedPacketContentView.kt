/*
 * Renders a multipart detail entry for a red packet message as a fixed label.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailRedPacketBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

class MultipartMessageDetailRedPacketContentView(context: Context) : MultipartMessageDetailBasicContentView<ChatPostMessage>(context) {

    /**
     * Created during construction, so it exists before refreshUI runs.
     */
    private val binding = inflate(ItemMultipartMessageDetailRedPacketBinding::inflate)

    override fun refreshUI(message: ChatPostMessage) {
        // The message's fields are unused, and the label is always the red_envelope string.
        binding.tvText.setText(R.string.red_envelope)
    }
}
