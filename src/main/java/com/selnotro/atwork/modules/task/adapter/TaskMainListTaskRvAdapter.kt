/*
 * Supplies rows for the main task list, each drawn by TaskContentItemTaskView with the current tab
 * property. Every bind wires the row's controls to one ItemTaskClick. The swipe group's first
 * action opens the detail, the finish box completes the task, and both more icons call onTaskMore.
 * Clicks read realPosition at the moment they happen.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.modules.task.component.RightSwipeViewGroup
import com.selnotro.atwork.modules.task.component.TaskContentItemTaskView

import java.util.ArrayList

class TaskMainListTaskRvAdapter(private val context: Context, taskList: ArrayList<Task>, tabProperty: String): BaseQuickAdapter<Task, TaskContentTaskItemVH>(taskList) {
    private var itemClick: ItemTaskClick? = null
    /**
     * No setter changes it, so every row is drawn with the tab given at construction.
     */
    private var currentTabProperty = tabProperty
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TaskContentTaskItemVH {
        return TaskContentTaskItemVH(TaskContentItemTaskView(context))
    }

    override fun convert(helper: TaskContentTaskItemVH?, item: Task) {
        helper?.taskContentTaskItemView?.setTaskListItemContent(item, currentTabProperty)

        helper?.itemView?.findViewById<RightSwipeViewGroup>(R.id.viewSwipe)?.setOnItemClickListener { view, position, realPos ->
            when(position) {
                0 -> {
                    itemClick?.onTaskDetail(helper.realPosition)
                }
            }
        }

        helper?.itemView?.findViewById<ImageView>(R.id.cbFinish)?.setOnClickListener {
            itemClick?.onTaskComplete(helper.realPosition)
        }

        helper?.itemView?.findViewById<ImageView>(R.id.ivMore)?.setOnClickListener {
            itemClick?.onTaskMore(helper.realPosition)
        }
        // Shares onTaskMore with ivMore, so the listener cannot tell which of the two icons was
        // tapped.
        helper?.itemView?.findViewById<ImageView>(R.id.ivItemHelpOrFollowMore)?.setOnClickListener {
            itemClick?.onTaskMore(helper.realPosition)
        }
    }

    fun setItemTaskListener(click: ItemTaskClick) {
        itemClick = click
    }
}
