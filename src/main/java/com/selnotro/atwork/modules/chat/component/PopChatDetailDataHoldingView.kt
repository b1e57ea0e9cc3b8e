package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Above the chat input: holds the message being quoted (referenced) by the next message, shown as
 * its text; hidden while nothing is held.
 */
class PopChatDetailDataHoldingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val textView = TextView(context)

    /** The held data, or null. */
    var holdingData: Any? = null
        private set

    init {
        addView(textView)
        visibility = GONE
    }

    fun hold(data: Any, text: CharSequence) {
        holdingData = data
        textView.text = text
        visibility = VISIBLE
    }

    fun clear() {
        holdingData = null
        textView.text = ""
        visibility = GONE
    }
}
