/*
 * Holder for an AI entry row that exposes the view cast to HomeAiListItemView.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.bot.ui.component.HomeAiListItemView

class HomeAiListItemVH(itemView: View) : BaseViewHolder(itemView) {
    val homeAiListView = itemView as HomeAiListItemView
}
