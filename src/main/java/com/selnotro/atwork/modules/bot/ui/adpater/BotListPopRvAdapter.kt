/*
 * Lists bots in a popup: each row is a BotListPopItemView built in code, and convert passes that
 * row's Bot to setData whenever the holder is bound or reused.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.component.BotListPopItemView

class BotListPopRvAdapter(dataList: List<Bot>) : BaseQuickAdapter<Bot, BotListPopItemVH>(-1, dataList as MutableList<Bot>) {
    override fun convert(helper: BotListPopItemVH, item: Bot) {
        helper.botListPopItemView.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BotListPopItemVH {
       return BotListPopItemVH(BotListPopItemView(context))
    }

}
