/*
 * A row for the recycled-task list that inflates its layout on construction and shows the task's
 * topic as the title on each setTaskRecycleContent call.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemTaskRecycleBinding
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task

class TaskRecycleItemView(context: Context) : RelativeLayout(context) {
    private val binding: ItemTaskRecycleBinding = inflate(ItemTaskRecycleBinding::inflate)

    fun setTaskRecycleContent(taskRecycleItem: Task?) {
        // A null task leaves the previous title in place.
        taskRecycleItem?.let {
            binding.tvTitle.text = taskRecycleItem.topic
        }
    }

}
