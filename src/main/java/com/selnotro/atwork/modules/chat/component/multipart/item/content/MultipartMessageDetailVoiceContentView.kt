/*
 * Shows a voice message in the multipart detail list as one text view. The text is the duration,
 * and a leading play or stop icon is picked from the message's playing flag. getTvMessageVoice
 * hands that same view to callers.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R.mipmap
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailVoiceBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage

class MultipartMessageDetailVoiceContentView(context: Context) :
    MultipartMessageDetailBasicContentView<VoiceChatMessage>(context) {

    private val binding: ItemMultipartMessageDetailVoiceBinding = inflate(ItemMultipartMessageDetailVoiceBinding::inflate)

    override fun refreshUI(message: VoiceChatMessage) {

        // Appends a double-quote mark to the duration, so 12 shows as 12".
        binding.tvMessageVoice.text = "${message.duration}\""


        // Sets the icon on the left only and clears the top, right and bottom drawables on each
        // refresh.
        if (message.playing) {
            binding.tvMessageVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, mipmap.icon_bing_voice_stop), null, null, null)
        } else {
            binding.tvMessageVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, mipmap.icon_bing_voice_play), null, null, null)
        }
    }

    fun getTvMessageVoice(): TextView{
        return binding.tvMessageVoice
    }

}
