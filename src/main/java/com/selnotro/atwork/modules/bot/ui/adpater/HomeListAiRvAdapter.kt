/*
 * Lists AiBean entries on the home screen, each shown in a HomeAiListItemView built in code.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.modules.bot.entity.AiBean
import com.selnotro.atwork.modules.bot.ui.component.HomeAiListItemView

/**
 * A null list is allowed, because the cast is to a nullable MutableList.
 */
class HomeListAiRvAdapter(dataList: List<AiBean>?) : BaseQuickAdapter<AiBean, HomeAiListItemVH>(-1, dataList as MutableList<AiBean>?) {
    override fun convert(helper: HomeAiListItemVH, item: AiBean) {
       helper.homeAiListView.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): HomeAiListItemVH {
        return HomeAiListItemVH(HomeAiListItemView(context))
    }
}
