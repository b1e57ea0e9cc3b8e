package com.selnotro.atwork.component.forwardDialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage

/**
 * Previews a forwarded rich text: its title in bold over the start of its plain text.
 */
class ForwardRichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IForwardMsg {

    private val tvTitle = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#191B1D"))
        typeface = Typeface.DEFAULT_BOLD
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private val tvContent = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(Color.parseColor("#5C6066"))
        maxLines = 3
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        orientation = VERTICAL
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(tvTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tvContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun forwardMsg(chatPostMessage: ChatPostMessage) {
        val richText = chatPostMessage as? RichTextChatMessage
        if (null == richText) {
            tvTitle.visibility = View.GONE
            tvContent.text = chatPostMessage.sessionShowTitle
            return
        }
        val title = richText.title
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvTitle.text = title
        tvContent.text = richText.plainText
    }
}
