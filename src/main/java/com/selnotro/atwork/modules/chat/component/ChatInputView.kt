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
 * pager below the bar: record a voice, or speak and send the text recognised. The more button opens
 * the more panel; the rich-text button and the panel's items are handed to their listeners.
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

    /** The items of the more panel, in the order shown. */
    enum class MoreItem(val titleRes: Int) {
        PICTURE(R.string.label_image_chat_pop),
        FILE(R.string.file),
        LOCATION(R.string.share_location_title),
        RED_ENVELOPE(R.string.red_envelope),
        TFA(R.string.chat_more_tfa),
        CLASSIFIED(R.string.chat_more_classified)
    }

    fun interface OnMoreItemClickListener {
        fun onMoreItemClick(item: MoreItem)
    }

    /** Hears the more panel's items, the rich-text button and finished voice recordings. */
    var onMoreItemClickListener: OnMoreItemClickListener? = null

    var onRichTextClickListener: (() -> Unit)? = null

    var onVoiceRecordedListener: ((file: java.io.File, durationSeconds: Int) -> Unit)? = null

    private var morePanelShown = false

    /** The more panel in the functions zone, one item a row of the grid, made on first use. */
    val morePanelView: android.widget.GridLayout by lazy {
        val panel = android.widget.GridLayout(context).apply { columnCount = 4 }
        MoreItem.values().forEach { item ->
            panel.addView(android.widget.TextView(context).apply {
                setText(item.titleRes)
                setPadding(24, 24, 24, 24)
                setOnClickListener { onMoreItemClickListener?.onMoreItemClick(item) }
            })
        }
        binding.vFunctionsZone.addView(panel)
        panel
    }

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
        (pager.binding.vpMore.adapter as? ChatInputTranslateAdapter)?.onVoiceRecordedListener = { file, seconds -> onVoiceRecordedListener?.invoke(file, seconds) }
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
        binding.ivChatMore.setOnClickListener { toggleMorePanel() }
        binding.ivChatRichtext.setOnClickListener { onRichTextClickListener?.invoke() }
    }

    /** Shows the more panel below the bar (the voice pager and keyboard fold away), or hides it when shown. */
    fun toggleMorePanel() {
        morePanelShown = !morePanelShown
        if (voicePagerShown) toggleVoicePager()
        morePanelView.visibility = if (morePanelShown) View.VISIBLE else View.GONE
        binding.vFunctionsZone.visibility = if (morePanelShown) View.VISIBLE else View.GONE
        if (morePanelShown) {
            binding.vFunctionRoot.visibility = View.VISIBLE
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(binding.edChatInput.windowToken, 0)
        }
    }

    /** Shows the voice pager below the bar (the keyboard folds away), or hides it when shown. */
    fun toggleVoicePager() {
        voicePagerShown = !voicePagerShown
        if (voicePagerShown && morePanelShown) {
            morePanelShown = false
            morePanelView.visibility = View.GONE
        }
        val show = voicePagerShown
        voicePagerView.visibility = if (show) View.VISIBLE else View.GONE
        binding.vFunctionsZone.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binding.vFunctionRoot.visibility = View.VISIBLE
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
        if (morePanelShown) toggleMorePanel()
        if (voicePagerShown) toggleVoicePager()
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
