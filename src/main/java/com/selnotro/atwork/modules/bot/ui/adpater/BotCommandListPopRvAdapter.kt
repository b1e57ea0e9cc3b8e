/*
 * Lists bot commands in a popup, binding each BotCommand to a BotCommandPopItemView built in code.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.modules.bot.ui.component.BotCommandPopItemView

/**
 * The layout id -1 is not used, because onCreateDefViewHolder builds the view itself; the cast
 * keeps the caller's list object, so the adapter reads that same list.
 */
class BotCommandListPopRvAdapter(dataList: List<BotCommand>) : BaseQuickAdapter<BotCommand, BotCommandListPopItemVH>(-1, dataList as MutableList<BotCommand>) {
    override fun convert(helper: BotCommandListPopItemVH, item: BotCommand) {
        helper.botCommandListPopItemView.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BotCommandListPopItemVH {
        return BotCommandListPopItemVH(BotCommandPopItemView(context))
    }

}
