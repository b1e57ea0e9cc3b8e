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
import com.selnotro.atwork.databinding.ViewChatInputBinding
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

/**
 * The chat screen's input bar (view_chat_input): the text field and its send button, which shows
 * only while there is text; the send listener gets the typed text.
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
