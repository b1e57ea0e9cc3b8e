/*
 * Binds a list of emoji strings to a recycler list. Each row is a newly built ChatPopEmojiItem
 * wrapped in ChatPopEmojiVH, and binding passes the row's string to showEmoji.
 */
package com.selnotro.atwork.modules.chat.component.recyclerView

import android.content.Context
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.chat.component.ChatPopEmojiItem

class ChatPopEmojiAdapter(private val context: Context, emojis: List<String>):BaseQuickAdapter<String, ChatPopEmojiVH>(emojis) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): ChatPopEmojiVH {
        val view = ChatPopEmojiItem(context)
        return ChatPopEmojiVH(view)
    }

    override fun convert(helper: ChatPopEmojiVH?, item: String?) {
        helper?.item?.showEmoji(item)
    }

}
