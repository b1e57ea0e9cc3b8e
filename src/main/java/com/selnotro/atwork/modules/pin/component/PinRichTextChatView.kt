/*
 * Shows a pinned rich-text message by inflating a container and handing it to JsonToRichTextUtil,
 * which builds the content from the message text. Only the single-argument constructor inflates
 * the layout and finds the container.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil

class PinRichTextChatView: RelativeLayout {

    private lateinit var mContext: Context

    private var llContainer : LinearLayout? = null


    constructor(context: Context) : super(context) {
        mContext = context

        findView()
        registerListener()
    }

    /**
     * This constructor inflates nothing, so llContainer stays null here, and setData relies on the
     * layout inflated by the other constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_pin_rich_text_chat, this)

        llContainer = view.findViewById(R.id.ll_container)

    }

    private fun registerListener() {

    }

    fun setData(message: RichTextChatMessage) {
        // Renders message.text into llContainer with both boolean options off, also passing the
        // message, its sender and a null final argument.
        JsonToRichTextUtil.showContentView(mContext, llContainer!!, message.text, false, false, message.from, message, null)
    }
}
