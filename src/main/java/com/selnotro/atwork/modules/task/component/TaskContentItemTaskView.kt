/*
 * Fills a task row from a task and the tab it is listed under. The layout is inflated and its
 * views are looked up once in init. Each bind then sets the text or image and the visibility of
 * every view, so a reused row keeps nothing from its last task.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/**
 * A task row of the task list: the completion box, the topic, the deadline, and the more button
 * (for its assigner and assignees; followers and collaborators get their own more button).
 */
class TaskContentItemTaskView(context: Context) : FrameLayout(context) {

    private val cbFinish: ImageView
    private val tvTopic: TextView
    private val tvExpire: TextView
    private val ivMore: ImageView
    private val ivHelpOrFollowMore: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_task_main_task, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        cbFinish = findViewById(R.id.cbFinish)
        tvTopic = findViewById(R.id.tvTaskTopic)
        tvExpire = findViewById(R.id.tvTaskExpire)
        ivMore = findViewById(R.id.ivMore)
        ivHelpOrFollowMore = findViewById(R.id.ivItemHelpOrFollowMore)
    }

    fun setTaskListItemContent(task: Task, tabProperty: String) {
        tvTopic.text = task.topic
        // The box is ticked when the task is complete. It is also ticked when the task has the
        // assignee role and hadFinished is set, even if the whole task is not yet complete.
        val done = task.isCompleted() || (task.hasRole("assignee") && task.hadFinished)
        cbFinish.setImageResource(if (done) R.mipmap.icon_agreement_selected else R.mipmap.icon_agreement_unselected)
        // A deadline of 0 or less counts as none: the text is cleared and the view hidden.
        tvExpire.text = if (task.expire_time > 0) TimeUtil.getStringForMillis(task.expire_time, TimeUtil.getTimeFormat3(context)) else ""
        tvExpire.visibility = if (task.expire_time > 0) View.VISIBLE else View.GONE
        val handles = task.hasRole("assigner") || task.hasRole("assignee")
        ivMore.setImageResource(R.mipmap.icon_more_dark_horizontal)
        ivHelpOrFollowMore.setImageResource(R.mipmap.icon_more_dark_horizontal)
        // The two more buttons never show together. ivMore shows for assigner or assignee roles,
        // except on the "done" tab, where neither shows. ivHelpOrFollowMore shows for any other
        // role on every tab.
        ivMore.visibility = if (handles && tabProperty != "done") View.VISIBLE else View.GONE
        ivHelpOrFollowMore.visibility = if (!handles) View.VISIBLE else View.GONE
    }
}
