/*
 * Shows a plain text chat message as a history row. A refresh runs the base refresh and then
 * copies the text into tvContent, but only when the message is a TextChatMessage. Any other type
 * keeps whatever text was shown before, which matters if the view is reused. The bound tvTime is
 * given to the base class as the time view.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMessageHistoryTextViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

class TextHistoryItemView : BasicHistoryItemView {

    val binding = inflate(ItemMessageHistoryTextViewBinding::inflate)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)
        if (message is TextChatMessage) {
            binding.tvContent.text = message.text
        }
    }

    companion object
}
