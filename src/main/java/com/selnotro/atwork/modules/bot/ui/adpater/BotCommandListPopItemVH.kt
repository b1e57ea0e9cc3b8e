package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.bot.ui.component.BotCommandPopItemView

class BotCommandListPopItemVH(itemView: View) : BaseViewHolder(itemView) {
    /** The row's view; the holder only wraps a BotCommandPopItemView. */
    val botCommandListPopItemView = itemView as BotCommandPopItemView
}
