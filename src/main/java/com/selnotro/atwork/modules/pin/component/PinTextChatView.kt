/*
 * Shows a pinned text message in one TextView, turning its display text into a spannable string
 * with links through AutoLinkHelper. The single-argument constructor inflates the layout and then
 * calls registerListener, which attaches nothing. Each setData call rebuilds the text from the
 * given message and replaces whatever was shown before.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.velbevan.workplus.resources.skin.R as SkinR

class PinTextChatView : RelativeLayout {

    private var mTvContent: TextView? = null

    private var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.view_pin_text_chat, this)
        mTvContent = view.findViewById(R.id.chat_text_content)
    }


    private fun registerListener() {

    }

    public fun setData(message: TextChatMessage) {
        val content = TextMsgHelper.getShowText(message)
        // Links are coloured with the skin's secondary colour, which is read from resources on
        // every call.
        val ss = AutoLinkHelper.getInstance().getSpannableString(mContext, "", message, mTvContent, content, mContext.getResources().getColor(SkinR.color.skin_secondary))
        // If mTvContent is null, the built text is not shown anywhere.
        mTvContent?.text = ss
    }

}
