/*
 * Binds each TaskMainContent group to a TaskContentItemView row and forwards that row's header,
 * detail, complete and more clicks to one listener set through setItemClickListener. The tab
 * string is handed to the row both when it is created and on every bind. Group and task positions
 * reach the listener exactly as the row reports them.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.task.component.TaskContentItemView
import com.selnotro.atwork.modules.task.component.TaskContentItemView.ItemClick
import com.selnotro.atwork.modules.task.model.TaskMainContent

class TaskMainRvAdapter(private val context: Context, taskList: ArrayList<TaskMainContent>) :
    BaseQuickAdapter<TaskMainContent, TaskContentItemVH>(taskList) {
    /**
     * Stays null until setItemClickListener is called; clicks before then are dropped by the safe
     * calls.
     */
    var itemClick: ItemClick? = null
        private set
    /**
     * Stays empty until taskTabProperty is set. An empty tab keeps every group header
     * visible.
     */
    private var tabProperty = ""

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TaskContentItemVH {
        // The row gets the tab held at creation time; convert passes the current tab again on each
        // bind.
        return TaskContentItemVH(TaskContentItemView(tabProperty, context))
    }

    override fun convert(helper: TaskContentItemVH?, item: TaskMainContent?) {
        // The holder's realPosition is the group index the row echoes back in its callbacks.
        helper?.taskContentItemView?.setTaskContent(item, helper.realPosition, tabProperty)
        // A new forwarding listener replaces the previous one on every bind and reads itemClick at
        // click time, so a later setItemClickListener still takes effect.
        helper?.taskContentItemView?.setItemClickListener(object : ItemClick {
            override fun onArrowExtendClick(position: Int) {
                itemClick?.onArrowExtendClick(position)
            }

            override fun onItemTaskDetail(position: Int, taskPosition: Int) {
                itemClick?.onItemTaskDetail(position, taskPosition)
            }

            override fun onCompleteTask(position: Int, taskPos: Int) {
                itemClick?.onCompleteTask(position, taskPos)
            }

            override fun onTaskMore(position: Int, taskPos: Int) {
                itemClick?.onTaskMore(position, taskPos)
            }
        })
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    /**
     * Setting this triggers no rebind; rows show the new tab only once they are bound again.
     */
    var taskTabProperty: String
        get() = tabProperty
        set(property) {
            this.tabProperty = property
        }

}
