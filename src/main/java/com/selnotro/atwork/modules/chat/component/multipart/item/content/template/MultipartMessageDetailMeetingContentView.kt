/*
 * Shows a meeting template message in the multipart message detail view as a fixed text label.
 * refreshUI ignores the message's fields and always shows the same string resource.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.template

import android.content.Context

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailMeetingBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView

class MultipartMessageDetailMeetingContentView(context: Context): MultipartMessageDetailBasicContentView<MeetingTemplateMessage>(context) {

    /**
     * Initialized during construction, so tvText is ready before refreshUI can run.
     */
    private val binding = inflate(ItemMultipartMessageDetailMeetingBinding::inflate)


    override fun refreshUI(message: MeetingTemplateMessage) {
        binding.tvText.setText(R.string.meeting_template)
    }
}
