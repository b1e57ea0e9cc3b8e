/*
 * Exposes a message search row's view typed as one of the three row views it can hold: message
 * content, free tip or date header.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.SearchMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView

class MessageItemHolder(itemView: View) : BaseViewHolder(itemView) {
    val item: View get() {
        if (itemView is SearchMessageContentItemView) {
            return itemView as SearchMessageContentItemView
        }
        if (itemView is FreeTipView) {
            return itemView as FreeTipView
        }
        // An itemView that is none of the three fails here with ClassCastException.
        return itemView as SearchResultDateItemView
    }
}
