/*
 * Provides a voice-to-text input panel. Touches on the record button are handed to a
 * ChatRecordVoiceToTextDialogFragment, which reports recognised text back through v2tListener.
 * Each result replaces the edit text, is kept in tempText and shows the send and cancel buttons.
 * Send and cancel call through chatInputListener and then hide both buttons again; this class does
 * not clear the edit text itself. The button's window position and height are passed to the
 * fragment whenever a touch finds that it reports no data ready.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.v2t.api.V2TRecognizeListener
import com.selnotro.atwork.databinding.ChatInputTranslateVoiceToTextBinding
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.fragment.ChatRecordVoiceToTextDialogFragment
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

class ChatInputTranslateVoiceToText(val ctx: Context): LinearLayout(ctx) {

    val binding: ChatInputTranslateVoiceToTextBinding = inflate(ChatInputTranslateVoiceToTextBinding::inflate)

    var chatInputListener: ChatDetailInputListener? = null

    val recordFragment = ChatRecordVoiceToTextDialogFragment()

    var listener: ChatInputTranslatePagerView.OnVoiceTranslateListener? = null

    private val v2tListener = object : V2TRecognizeListener {
        // isFinal is not checked, so each result overwrites the field and the cursor moves to the
        // end of the new text.
        override fun onResults(text: String, isFinal: Boolean) {
            binding.etTranslateText.setText(text)
            tempText = text
            binding.tvCancel.visibility = View.VISIBLE
            binding.tvSend.visibility = View.VISIBLE
            binding.etTranslateText.setSelection(tempText.length)
        }

        override fun onInitPermissionFailure() {

        }

        override fun onCancel() {
        }
    }

    /**
     * Declared after v2tListener, but only read inside its callbacks, which run after construction
     * has finished.
     */
    var tempText = ""

    init {
        registerListener()

    }

    private fun registerListener() {
        binding.ivRecord.setOnTouchListener { view, event ->
            if (!recordFragment.isDataReady()) {
                // Holds x then y of the record button in window coordinates.
                val location = IntArray(2)
                binding.ivRecord.getLocationInWindow(location)
                LogUtil.e("ivRecord.x : ${location[0]}   ivRecord.y: ${location[1]}    ")
                recordFragment.setData(location, binding.ivRecord.height)
                recordFragment.setV2tListener(v2tListener)
            }
            // The fragment's return value decides whether the touch is consumed; the cast throws
            // if the view's context is not a FragmentActivity.
            recordFragment.handleMotionEvent(context as FragmentActivity, view, event)
        }

        binding.tvSend.setOnClickListener {
            chatInputListener?.sendCurrentText()
            reset()
        }

        binding.tvCancel.setOnClickListener {
            chatInputListener?.clearCurrentText()
            reset()
        }
    }

    /**
     * Only hides the buttons; tempText and the edit text keep their last values.
     */
    private fun reset() {
        binding.tvSend.visibility = View.GONE
        binding.tvCancel.visibility = View.GONE
    }

}
