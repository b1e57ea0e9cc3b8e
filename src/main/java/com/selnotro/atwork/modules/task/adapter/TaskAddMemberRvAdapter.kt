/*
 * Supplies rows for a list of members being added, drawing each ShowListItem with a
 * TaskAddMemberItemView. Taps go to the one ItemAddMemberClick set through
 * setItemTaskAddMemberListener: the cancel icon reports delClick and the whole row reports
 * onItemClick.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.task.component.TaskAddMemberItemView

import java.util.ArrayList

class TaskAddMemberRvAdapter(private val context: Context, memberList: ArrayList<ShowListItem>) : BaseQuickAdapter<ShowListItem, TaskAddMemberItemVH>(memberList) {
    private var itemClick: ItemAddMemberClick? = null
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TaskAddMemberItemVH {
        return TaskAddMemberItemVH(TaskAddMemberItemView(context))
    }

    /**
     * Listeners are set again on every bind and read realPosition only when tapped, so a recycled
     * row reports its current position. Until a listener is set, taps are dropped.
     */
    override fun convert(helper: TaskAddMemberItemVH?, item: ShowListItem) {
        helper?.taskAddMemberItemView?.setTaskAddMemberContent(item)
        helper?.taskAddMemberItemView?.findViewById<ImageView>(R.id.ivCancel)?.setOnClickListener {
            itemClick?.delClick(helper.realPosition)
        }
        helper?.itemView?.setOnClickListener {
            itemClick?.onItemClick(helper.realPosition)
        }
    }

    fun setItemTaskAddMemberListener(click: ItemAddMemberClick) {
        itemClick = click
    }

}
