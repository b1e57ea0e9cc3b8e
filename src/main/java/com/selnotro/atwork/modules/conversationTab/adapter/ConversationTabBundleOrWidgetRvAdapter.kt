/*
 * Lists ConversationTabBundleOrWidget entries, each in a ConversationTabAppBundleOrWidgetItemView
 * that is created in code because the layout id is -1. onCreateDefViewHolder builds one view per
 * holder, and the holder casts it once. convert then passes the item to setContent, so the view
 * decides how the entry looks.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabAppBundleOrWidgetItemView
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabBundleOrWidget

class ConversationTabBundleOrWidgetRvAdapter(private var dataList: MutableList<ConversationTabBundleOrWidget>)
    : BaseQuickAdapter<ConversationTabBundleOrWidget, ConversationTabBundleOrWidgetRvAdapter.AppBundleOrWidgetItemVH>(-1, dataList) {


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AppBundleOrWidgetItemVH {
        val appBundleOrWidgetItemView = ConversationTabAppBundleOrWidgetItemView(context)
        return AppBundleOrWidgetItemVH(appBundleOrWidgetItemView)
    }

    override fun convert(helper: AppBundleOrWidgetItemVH, item: ConversationTabBundleOrWidget) {
        helper.appBundleOrWidgetItemView.setContent(item)
    }

    /**
     * The cast assumes the holder wraps the view made in onCreateDefViewHolder. Any other view
     * throws ClassCastException.
     */
    class AppBundleOrWidgetItemVH(itemView: View): BaseViewHolder(itemView) {
        val appBundleOrWidgetItemView = itemView as ConversationTabAppBundleOrWidgetItemView
    }


}
