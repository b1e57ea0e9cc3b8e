/*
 * Holds one emoji row and exposes its root view as a ChatPopEmojiItem; the cast fails for any
 * other view type.
 */
package com.selnotro.atwork.modules.chat.component.recyclerView

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.ChatPopEmojiItem

class ChatPopEmojiVH(view: View): BaseViewHolder(view) {
    val item: ChatPopEmojiItem = view as ChatPopEmojiItem
}
