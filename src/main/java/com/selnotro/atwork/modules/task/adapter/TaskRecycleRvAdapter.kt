/*
 * Lists tasks with one TaskRecycleItemView per row showing the task topic, and turns taps on the
 * row's swipe group into callbacks. Index 0 is reported as an item click and index 1 as a recover
 * request, both with the holder's realPosition; other indexes are ignored. Taps do nothing until
 * setItemTaskRecycleListener has been called.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.modules.task.component.RightSwipeViewGroup
import com.selnotro.atwork.modules.task.component.TaskRecycleItemView

class TaskRecycleRvAdapter(private val context: Context, recycleList: List<Task>) :
    BaseQuickAdapter<Task, TaskRecycleItemVH>(recycleList) {

    private var itemClick: ItemRecycleClick? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TaskRecycleItemVH {
        return TaskRecycleItemVH(TaskRecycleItemView(context))
    }

    override fun convert(helper: TaskRecycleItemVH?, item: Task?) {
        helper?.taskRecycleItemView?.setTaskRecycleContent(item)

        // The swipe group is looked up by id on each bind; if it is absent the safe call skips the
        // wiring.
        helper?.itemView?.findViewById<RightSwipeViewGroup>(R.id.viewSwipe)?.apply {
            this.setOnItemClickListener { view, index, flag ->
                when(index) {
                    0 -> {
                        // realPosition is read when the tap happens, not when the row was bound.
                        itemClick?.onItemClick(helper.realPosition)
                    }
                    1 -> {
                        itemClick?.recoverTask(helper.realPosition)
                    }
                }
            }

        }
    }

    fun setItemTaskRecycleListener(click: ItemRecycleClick) {
        this.itemClick = click
    }

}
