/*
 * Binds IDisplayWorkStatus items to WorkStatusItemView rows in a BaseQuickAdapter. Each holder
 * wraps one row view built in code, and convert pushes the item into it through refreshUI.
 */
package com.selnotro.atwork.modules.workStatus.ui.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusItemView
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplayWorkStatus

/**
 * The layout id -1 is passed because onCreateDefViewHolder builds every row in code.
 */
class WorkStatusAdapter(val dataList: List<IDisplayWorkStatus>): BaseQuickAdapter<IDisplayWorkStatus, WorkStatusAdapter.WorkStatusItemViewHolder>(-1, dataList as MutableList<IDisplayWorkStatus>) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): WorkStatusItemViewHolder {
        val view = WorkStatusItemView(context)
        return WorkStatusItemViewHolder(view)
    }


    override fun convert(holder: WorkStatusItemViewHolder, item: IDisplayWorkStatus) {
        holder.workStatusItemView.refreshUI(item)
    }

    override fun getItemId(position: Int): Long {
        // Turns the item's id into a Long through its hashCode. For example, a String id gives its
        // String hash widened to Long.
        return getItem(position).id.hashCode().toLong()
    }

    class WorkStatusItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The cast holds because onCreateDefViewHolder only ever passes a WorkStatusItemView.
         */
        val workStatusItemView = itemView as WorkStatusItemView
    }
}
