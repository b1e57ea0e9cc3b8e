/*
 * Shows one conversation tab as a row in the chat detail screen. The bound layout is inflated into
 * this LinearLayout when it is constructed. refreshItem fills that layout from a Tab: it hides the
 * folder arrow, sets the localized title and hands the icon to ConversationTabUI.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewConversationTabInChatDetailBinding
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.conversationTab.ui.ConversationTabUI

class ChatDetailConversationTabItemView : LinearLayout {

    private val binding = inflate(ItemViewConversationTabInChatDetailBinding::inflate)

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {

    }

    fun refreshItem(tab: Tab) {

        // The arrow is hidden on every refresh, so in this row it never shows, whatever the tab
        // holds.
        binding.ivFolderArrow.visibility = GONE

        binding.tvName.text = tab.i18nTitle

        ConversationTabUI.showConversationTabIcon(tab, binding.ivIcon)
    }
}
