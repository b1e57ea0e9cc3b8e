/*
 * Lists bots for selection in a discussion, binding each Bot to a BotListSelectItemView built in
 * code.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.component.BotListSelectItemView
import java.util.ArrayList

/**
 * The list may be null, and it is passed straight to the base adapter without a cast.
 */
class DiscussionSelectBotRvAdapter(dataList: ArrayList<Bot>?) : BaseQuickAdapter<Bot, BotListSelectItemVH>(-1, dataList) {
    override fun convert(helper: BotListSelectItemVH, item: Bot) {
        helper.botListSelectItemView.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BotListSelectItemVH {
        return BotListSelectItemVH(BotListSelectItemView(context))
    }
}
