/*
 * Shows a section title of the tab list: the binding inflates the layout into this view once, and
 * setContent copies the item's title into it.
 */
package com.selnotro.atwork.modules.conversationTab.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemConversationTabTitleBinding
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItem

/** A section title row of the tab picker list (apps, documents). */
class ConversationTabTitleItemView(context: Context) : RelativeLayout(context) {

    private val binding: ItemConversationTabTitleBinding = inflate(ItemConversationTabTitleBinding::inflate)

    fun setContent(item: ConversationTabItem) {
        // A null title shows as empty text.
        binding.tvTitle.text = item.title ?: ""
    }
}
