package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.bot.ui.component.BotListSelectItemView

class BotListSelectItemVH(itemView: View) : BaseViewHolder(itemView) {
    /** The row's view; the holder only wraps a BotListSelectItemView. */
    val botListSelectItemView = itemView as BotListSelectItemView
}
