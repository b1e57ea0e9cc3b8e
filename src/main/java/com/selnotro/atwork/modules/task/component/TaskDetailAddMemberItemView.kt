/*
 * Fills a participant row with name, avatar, a completion note and a more or cancel icon. A
 * participant whose status is "completed" sees the formatted finish time followed by the done
 * string. The icon becomes a cancel icon outside the executor list and is shown only to the
 * assigner.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemTaskDetailAddMemberBinding
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.task.util.getExpireTime
import com.selnotro.atwork.utils.AvatarHelper
import java.util.Date

class TaskDetailAddMemberItemView(context: Context) : RelativeLayout(context) {

    private val binding: ItemTaskDetailAddMemberBinding = inflate(ItemTaskDetailAddMemberBinding::inflate)

    fun setTaskAddMemberContent(
        item: TaskParticipants?,
        isExecutorList: Boolean,
        isAssigner: Boolean,
        taskFinishTime: Long
    ) {
        item?.let {
            binding.tvTitle.text = it.name
            val isCompleted = it.status == "completed"
            if (isCompleted) {
                binding.tvFinish.visibility = View.VISIBLE
                // A complete_time of 0 counts as unset, so the task's own finish time is shown
                // instead.
                val finishTime = if (it.complete_time != 0L) it.complete_time else taskFinishTime
                // Date reads its argument as milliseconds, so both times must be in milliseconds.
                val date = Date((finishTime))
                binding.tvFinish.text = getExpireTime(context, date) + context.getString(R.string.done)
            } else {
                binding.tvFinish.visibility = View.GONE
            }

            AvatarHelper.setFederationUserAvatarByAvaId(
                binding.ivCover,
                it.avatar, false, true
            )

            // The image is only replaced here, never reset, so in the executor list it keeps
            // whatever the layout or an earlier bind set.
            if (!isExecutorList) {
                binding.ivMore.setImageResource(R.mipmap.icon_task_cancel)
            }
            binding.ivMore.visibility = if (isAssigner) View.VISIBLE else View.GONE
        }


    }

}
