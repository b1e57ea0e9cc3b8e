package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.bot.ui.component.BotListAddedItemView

class BotListAddedItemVH(itemView: View) : BaseViewHolder(itemView) {
    /** The row's view; the holder only wraps a BotListAddedItemView. */
    val botListAddedItemView = itemView as BotListAddedItemView
}
