/*
 * Shows a list of Widget items through BaseQuickAdapter, with one AppWidgetItemView per row built
 * in code and the library's drag support mixed in.
 */
package com.selnotro.atwork.modules.search.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.modules.search.component.AppWidgetItemView

/**
 * Layout id -1 is passed because rows come from onCreateDefViewHolder. The list is copied into a
 * mutable one, so changes made by the adapter do not touch the caller's list.
 */
class AppWidgetAdapter(widgetList: List<Widget>):
    BaseQuickAdapter<Widget, AppWidgetAdapter.AppWidgetViewHolder>(-1, widgetList.toMutableList()), DraggableModule {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AppWidgetViewHolder {
        val view = AppWidgetItemView(context)
        return AppWidgetViewHolder(view)
    }

    override fun convert(appWidgetViewHolder: AppWidgetViewHolder, item: Widget) {
        // Rebinds the row with the item each time the holder is reused.
        appWidgetViewHolder.appWidgetItemView.refreshItem(item)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    class AppWidgetViewHolder(itemView: View) : BaseViewHolder(itemView){
        /**
         * The cast holds because onCreateDefViewHolder only creates AppWidgetItemView rows.
         */
        var appWidgetItemView = itemView as AppWidgetItemView
            private set
    }
}
