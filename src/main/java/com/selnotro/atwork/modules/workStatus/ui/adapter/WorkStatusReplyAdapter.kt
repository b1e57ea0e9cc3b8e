/*
 * Binds a list of DisplayWorkStatusReply items to a RecyclerView through BaseQuickAdapter,
 * building each row in code as a WorkStatusReplyItemView. Each holder gets its long-click handler
 * once, when it is created. The handler forwards the row's current position, its view and the
 * MotionEvent to onReplyLongClickListener. convert only redraws the view from the bound item.
 */
package com.selnotro.atwork.modules.workStatus.ui.adapter

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.ktx.view.setOnLongClickEventListener
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusReplyItemView
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply

/**
 * -1 is passed as the layout id because onCreateDefViewHolder builds the item view itself.
 */
class WorkStatusReplyAdapter(private val dataList: List<DisplayWorkStatusReply>) : BaseQuickAdapter<DisplayWorkStatusReply, WorkStatusReplyAdapter.WorkStatusReplyItemViewHolder>(-1, dataList as MutableList<DisplayWorkStatusReply>) {

    var onReplyLongClickListener: ((position: Int, statusReplyView: View, event: MotionEvent) -> Unit)? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): WorkStatusReplyItemViewHolder {
        return WorkStatusReplyItemViewHolder(WorkStatusReplyItemView(context)).apply {

            workStatusItemView.setOnLongClickEventListener {
                LogUtil.v("[debug] 长按触发~")
                // adapterPosition is read at click time, so it follows later inserts and removals.
                // When no listener is set, only the log line runs.
                onReplyLongClickListener?.invoke(adapterPosition, workStatusItemView, it)
            }

        }
    }

    override fun convert(holder: WorkStatusReplyItemViewHolder, item: DisplayWorkStatusReply) {
        holder.workStatusItemView.refreshUI(item)
    }

    class WorkStatusReplyItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val workStatusItemView: WorkStatusReplyItemView

        init {
            // The holder accepts only a WorkStatusReplyItemView; any other view fails this cast.
            workStatusItemView = itemView as WorkStatusReplyItemView
        }

    }



}
