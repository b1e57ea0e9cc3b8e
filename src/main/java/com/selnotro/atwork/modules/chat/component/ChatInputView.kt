package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewChatInputBinding
import com.selnotro.atwork.modules.chat.adapter.ChatInputTranslateAdapter
import com.selnotro.atwork.modules.chat.component.translate.ChatInputTranslatePagerView
import com.selnotro.atwork.modules.chat.component.translate.ChatInputTranslateVoiceToText
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

/**
 * The chat screen's input bar (view_chat_input): the text field and its send button, which shows
 * only while there is text; the send listener gets the typed text. The voice button opens the voice
 * pager below the bar: record a voice, or speak and send the text recognised.
 */
class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ChatDetailInputListener {

    fun interface OnSendTextListener {
        fun onSendText(text: String)
    }

    val binding: ViewChatInputBinding = ViewChatInputBinding.inflate(LayoutInflater.from(context), this, true)

    val functionRootView: View get() = binding.vFunctionRoot

    val classifiedFlagView: ImageView get() = binding.ivInputClassifiedFlag

    val editText: EditText get() = binding.edChatInput

    var onSendTextListener: OnSendTextListener? = null

    private var voicePagerShown = false

    /**
     * The voice pager (voice / voice to text) in the functions zone, made on first use. Its voice
     * to text page sends the text it recognised, or empties the input on cancel.
     */
    val voicePagerView: ChatInputTranslatePagerView by lazy {
        val pager = LayoutInflater.from(context).inflate(R.layout.chat_input_voice_pager, binding.vFunctionsZone, false) as ChatInputTranslatePagerView
        pager.setListener(object : ChatDetailInputListener {
            override fun sendCurrentText() {
                val voiceToText = (pager.binding.vpMore.adapter as? ChatInputTranslateAdapter)?.viewCacheMap?.get(1) as? ChatInputTranslateVoiceToText
                voiceToText?.let { binding.edChatInput.setText(it.binding.etTranslateText.text) }
                this@ChatInputView.sendCurrentText()
            }

            override fun clearCurrentText() = this@ChatInputView.clearCurrentText()
        }, null)
        binding.vFunctionsZone.addView(pager)
        pager
    }

    init {
        binding.tvChatSend.visibility = View.GONE
        binding.edChatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.tvChatSend.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
            }
        })
        binding.tvChatSend.setOnClickListener { send() }
        binding.ivChatVoice.setOnClickListener { toggleVoicePager() }
    }

    /** Shows the voice pager below the bar (the keyboard folds away), or hides it when shown. */
    fun toggleVoicePager() {
        voicePagerShown = !voicePagerShown
        val show = voicePagerShown
        voicePagerView.visibility = if (show) View.VISIBLE else View.GONE
        binding.vFunctionsZone.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(binding.edChatInput.windowToken, 0)
        }
    }

    override fun sendCurrentText() = send()

    override fun clearCurrentText() {
        binding.edChatInput.setText("")
    }

    /** Folds away what the bar has open: its function panel and the keyboard. */
    fun hideAll() {
        binding.vFunctionRoot.visibility = View.GONE
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.edChatInput.windowToken, 0)
    }

    /** Hands the typed text to the listener and empties the field; blank text is not sent. */
    fun send() {
        val text = binding.edChatInput.text?.toString() ?: ""
        if (text.isBlank()) return
        onSendTextListener?.onSendText(text)
        binding.edChatInput.setText("")
    }
}
