package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemSearchMessageContentBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.TimeViewUtil

/**
 * A found message in a search result: the sender's avatar and name, the time, and the message -
 * a file (name and size), a link (title and summary) or its text - with the keywords marked.
 */
class SearchMessageContentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val binding = inflate(ItemSearchMessageContentBinding::inflate)

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shows the row of [item]. [fromId] is set by lists whose rows offer locating the message and
     * more actions (the buttons of ll_func); [window] is the screen the row's blur is drawn on.
     */
    fun setSearchItem(fromId: Boolean, item: SearchMessageItemData, keywords: Array<String>, window: Window) {
        val message = item.mMessage
        AvatarHelper.setUserAvatarById(binding.ivAvatar, message.from, message.mFromDomain, false, true)
        binding.tvName.text = item.mName ?: ""
        val time = if (item.msgTime > 0) item.msgTime else message.deliveryTime
        binding.tvTime.text = TimeViewUtil.getSimpleUserCanViewTime(context, time)
        binding.llFunc.visibility = if (fromId) View.VISIBLE else View.GONE

        binding.groupFileMessageContent.visibility = View.GONE
        binding.groupLinkMessageContent.visibility = View.GONE
        binding.tvMessageContent.visibility = View.GONE
        when (message) {
            is FileTransferChatMessage -> {
                binding.groupFileMessageContent.visibility = View.VISIBLE
                binding.tvFileName.text = highlight(message.name, keywords)
                binding.tvFileSize.text = Formatter.formatShortFileSize(context, message.size)
            }
            is ShareChatMessage -> {
                binding.groupLinkMessageContent.visibility = View.VISIBLE
                binding.tvLinkTitle.text = highlight(message.content.title, keywords)
                binding.tvLinkSummary.text = highlight(message.content.summary, keywords)
            }
            else -> {
                binding.tvMessageContent.visibility = View.VISIBLE
                binding.tvMessageContent.text = highlight(message.searchAbleString ?: "", keywords)
            }
        }
    }

    /** The text with every occurrence of each keyword (ignoring case) coloured. */
    private fun highlight(text: String?, keywords: Array<String>): CharSequence {
        val source = text ?: ""
        val spannable = SpannableString(source)
        keywords.filter { it.isNotEmpty() }.forEach { keyword ->
            var start = source.indexOf(keyword, 0, true)
            while (start >= 0) {
                spannable.setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = source.indexOf(keyword, start + keyword.length, true)
            }
        }
        return spannable
    }

    companion object {
        private val HIGHLIGHT_COLOR = Color.parseColor("#1A98FF")
    }
}
