/*
 * Supplies rows of task participants for the task detail screen. TaskDetailAddMemberItemView draws
 * each row from the participant plus three adapter-wide values: whether this is the executor list,
 * whether the viewer is the assigner, and the finish time. Taps on the more icon and on the row go
 * to one ItemDetailAddMemberClick.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.task.component.TaskDetailAddMemberItemView

import java.util.ArrayList

class TaskDetailAddMemberRvAdapter(private val context: Context, memberList: ArrayList<TaskParticipants>, executorList: Boolean, private var isAssigner: Boolean) : BaseQuickAdapter<TaskParticipants, TaskDetailAddMemberItemVH>(memberList) {
    private var itemClick: ItemDetailAddMemberClick? = null
    private var isExecutorList = executorList
    private var mIsAssigner = isAssigner
    /**
     * Stays 0 until setTaskFinishTime is called, and every row bound before then receives 0.
     */
    private var finishTime: Long = 0
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TaskDetailAddMemberItemVH {
        return TaskDetailAddMemberItemVH(TaskDetailAddMemberItemView(context))
    }

    override fun convert(helper: TaskDetailAddMemberItemVH?, item: TaskParticipants) {
        helper?.taskAddMemberItemView?.setTaskAddMemberContent(item, isExecutorList, mIsAssigner, finishTime)
        helper?.taskAddMemberItemView?.findViewById<ImageView>(R.id.ivMore)?.setOnClickListener {
            itemClick?.moreOrDelClick(helper.realPosition)
        }
        helper?.itemView?.setOnClickListener {
            itemClick?.onItemClick(helper.realPosition)
        }
    }

    fun setItemTaskAddMemberListener(click: ItemDetailAddMemberClick) {
        itemClick = click
    }

    /**
     * Only stores the value. Rows already on screen keep the old time until they are bound again,
     * because nothing here asks for a redraw.
     */
    fun setTaskFinishTime(time: Long) {
        finishTime = time
    }

}
