/*
 * Wraps a search result row and returns its view through item, casting it again on every read.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.SearchMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView

class MessageItemHolder(itemView: View) : BaseViewHolder(itemView){
    val item: View
        get()=
           (itemView as? SearchMessageContentItemView)?: (itemView as? FreeTipView) ?: itemView as SearchResultDateItemView
}
