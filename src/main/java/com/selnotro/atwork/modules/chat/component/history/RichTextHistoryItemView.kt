/*
 * Shows a rich text chat message as a history row. A refresh runs the base refresh first. Only for
 * a RichTextChatMessage does it then pass the message text to JsonToRichTextUtil, which builds
 * content inside llRichTextContainer. Any other message type leaves the container as it was. The
 * bound tvTime is handed to the base class as the time view.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMessageHistoryRichTextViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil

class RichTextHistoryItemView : BasicHistoryItemView {

    val binding = inflate(ItemMessageHistoryRichTextViewBinding::inflate)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)
        if (message is RichTextChatMessage) {
            // A null sender becomes an empty string, so the call always gets a non-null value.
            JsonToRichTextUtil.showContentView(context, binding.llRichTextContainer, message.text, false, false, message.from ?: "", message, null)
        }
    }

    companion object
}
