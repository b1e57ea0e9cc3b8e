/*
 * Renders one task group: a title header with an unread count and an expand arrow, above a nested
 * list of the group's tasks. setTaskContent builds a fresh nested adapter on each call and wires
 * its task callbacks to itemClick, adding the group position so the listener gets both the group
 * index and the task index. Header taps report only the group position. Expansion state is read
 * from TaskMainContent.isExtend rather than kept here. Because callbacks read itemClick when they
 * fire, setItemClickListener may be called after setTaskContent.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemTaskMainRvBinding
import com.selnotro.atwork.modules.task.adapter.ItemTaskClick
import com.selnotro.atwork.modules.task.adapter.TaskMainListTaskRvAdapter
import com.selnotro.atwork.modules.task.model.TaskMainContent

class TaskContentItemView(tabProperty: String, context: Context) : RelativeLayout(context){

    private val binding: ItemTaskMainRvBinding = inflate(ItemTaskMainRvBinding::inflate)

    private var mAdapter: TaskMainListTaskRvAdapter? = null
    var itemClick: ItemClick? = null

    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f


    fun setTaskContent(taskMainContent: TaskMainContent?, position: Int, tabProperty: String) {
        taskMainContent?.let { taskMain ->
            binding.tvTaskLabel.text = taskMain.title
            // Header is hidden for untitled starred groups and for the done tab
            binding.clTitle.visibility = if ((tabProperty == "star" && taskMain.title.isEmpty())
                || tabProperty == "done") View.GONE else View.VISIBLE
            binding.vUnreadTip.setNum(taskMain.num)

            // position is captured per bind, so rebinding to another group replaces this listener
            // with the new index.
            binding.clTitle.setOnClickListener {
                itemClick?.onArrowExtendClick(position)
            }

            // Collapsing hides the nested list entirely; the arrow points down when the group is
            // open and right when it is closed.
            if (taskMain.isExtend) {
                binding.rvTaskSubListView.visibility = View.VISIBLE
                binding.ivExtend.setImageResource(R.mipmap.icon_task_arrow_down)
            } else {
                binding.rvTaskSubListView.visibility = View.GONE
                binding.ivExtend.setImageResource(R.mipmap.icon_task_arrow_right)
            }
            val manager= LinearLayoutManager(context)
            binding.rvTaskSubListView.layoutManager = manager

            // A null taskList yields a null adapter, which detaches the previous group's tasks
            // instead of leaving them shown.
            mAdapter = taskMain.taskList?.let {
                TaskMainListTaskRvAdapter(context, it, tabProperty)
            }
            binding.rvTaskSubListView.adapter = mAdapter
            mAdapter?.notifyDataSetChanged()

            binding.rvTaskSubListView.setHasFixedSize(true)
            // Nested scrolling is off, so the inner list does not scroll on its own inside the
            // outer list.
            binding.rvTaskSubListView.isNestedScrollingEnabled = false

            // pos from the nested adapter becomes the second argument: a task at pos 2 in group 1
            // arrives as onItemTaskDetail(1, 2).
            mAdapter?.setItemTaskListener(object : ItemTaskClick {
                override fun onTaskDetail(pos: Int) {
                    itemClick?.onItemTaskDetail(position, pos)
                }

                override fun onTaskComplete(pos: Int) {
                    itemClick?.onCompleteTask(position, pos)
                }

                override fun onTaskMore(pos: Int) {
                    itemClick?.onTaskMore(position, pos)
                }
            })
        }

    }

    /**
     * position is always the group index; taskPosition and taskPos are indexes within that group's
     * task list.
     */
    interface ItemClick {
        fun onArrowExtendClick(position: Int)

        fun onItemTaskDetail(position: Int, taskPosition: Int)

        fun onCompleteTask(position: Int, taskPos: Int)

        fun onTaskMore(position: Int, taskPos: Int)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

}
