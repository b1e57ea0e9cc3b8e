package com.selnotro.atwork.component.forwardDialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * Previews a forwarded message as text (its session summary), or several messages as one
 * "chat record" line with their count.
 */
class ForwardTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IForwardMsg {

    private val tvContent = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#5C6066"))
        maxLines = 3
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(tvContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun forwardMsg(chatPostMessage: ChatPostMessage) {
        tvContent.text = chatPostMessage.sessionShowTitle
    }

    fun showCompatMessages(count: Int) {
        tvContent.text = "[" + context.getString(R.string.session_multipart_chat) + "] " + count
    }
}
