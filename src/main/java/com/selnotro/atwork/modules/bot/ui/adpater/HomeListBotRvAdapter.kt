/*
 * Lists App entries on the home screen, binding each one to a HomeBotListItemView through setData.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.bot.ui.component.HomeBotListItemView

/**
 * The nullable cast lets a null list pass through to the base adapter unchanged.
 */
class HomeListBotRvAdapter(dataList: List<App>?) : BaseQuickAdapter<App, HomeBotListItemVH>(-1, dataList as MutableList<App>?) {
    override fun convert(helper: HomeBotListItemVH, item: App) {
        helper.homeListItemView.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): HomeBotListItemVH {
        return HomeBotListItemVH(HomeBotListItemView(context))
    }

}
