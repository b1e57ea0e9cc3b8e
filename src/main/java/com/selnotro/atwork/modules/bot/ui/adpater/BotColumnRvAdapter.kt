/*
 * Shows bots as image columns: each row is a BotColumnImgItemView built in code instead of
 * inflated, and convert hands the row's Bot to setBotImg on every bind.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.component.BotColumnImgItemView

class BotColumnRvAdapter(dataList: List<Bot>) : BaseQuickAdapter<Bot, BotColumnItemVH>(-1, dataList as MutableList<Bot>) {
    override fun convert(helper: BotColumnItemVH, item: Bot) {
        helper.botColumnItemView.setBotImg(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BotColumnItemVH {
        return BotColumnItemVH(BotColumnImgItemView(context))
    }
}
