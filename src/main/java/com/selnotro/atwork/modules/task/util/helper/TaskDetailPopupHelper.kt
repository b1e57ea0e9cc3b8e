/*
 * Shows bottom-sheet dialogs on a task's detail screen and reports the user's choices back through
 * a TaskDetailPopupLister. popupAddField offers one row per field not yet present. The helper and
 * follower rows call the listener directly, the remind and secret rows open popupRemind and
 * popupSecretTask, and the attachment row opens the attachment screen. Every row dismisses its
 * dialog before acting. All three functions return without showing anything when the task is null.
 */
package com.selnotro.atwork.modules.task.util.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.modules.task.activity.TaskAttachmentActivity
import com.selnotro.atwork.modules.task.component.TaskBottomPopDialog
import com.selnotro.atwork.modules.task.util.isAssigner

/**
 * Each has-flag hides its row when true. remindDegree and openness are not used here and are only
 * passed on to the sub-dialogs.
 */
fun popupAddField(task: Task?, loginUserId:String, context: Context, hasAddHelper: Boolean, hasAddFollower: Boolean,
                  hasAddRemind: Boolean, hasAddAttachmentFile: Boolean, hasAddSecret: Boolean, remindDegree:Int, openness:Boolean, listener: TaskDetailPopupLister) {
    val mTask = task ?: return
    val content = LayoutInflater.from(context).inflate(R.layout.dialog_task_add_field, null)
    val dialog = TaskBottomPopDialog.showBottomDialog(context, content)
    val rlAddHelper = dialog.findViewById<RelativeLayout>(R.id.rlAddHelper)
    rlAddHelper.visibility = if (!hasAddHelper) View.VISIBLE else View.GONE
    rlAddHelper.setOnClickListener {
        dialog.dismiss()
        listener.addHelper()
    }

    val rlAddFollower = dialog.findViewById<RelativeLayout>(R.id.rlAddFollower)
    rlAddFollower.visibility = if (!hasAddFollower) View.VISIBLE else View.GONE
    rlAddFollower.setOnClickListener {
        dialog.dismiss()
        listener.addFollower()
    }

    val rlAddRemind = dialog.findViewById<RelativeLayout>(R.id.rlAddRemind)
    rlAddRemind.visibility = if (!hasAddRemind) View.VISIBLE else View.GONE
    rlAddRemind.setOnClickListener {
        dialog.dismiss()
        popupRemind(mTask ,context, remindDegree, listener)
    }

    val rlAddAttachment = dialog.findViewById<RelativeLayout>(R.id.rlAddAttachment)
    rlAddAttachment.visibility = if (!hasAddAttachmentFile) View.VISIBLE else View.GONE
    rlAddAttachment.setOnClickListener {
        dialog.dismiss()
        val attachments = mTask.attachments
        // The attachment screen is told whether the login user is the task's assigner, checked
        // against the task's participant list.
        val isAssigner = isAssigner(loginUserId, mTask.participants)
        TaskAttachmentActivity.startActivity(context, mTask, attachments, isAssigner)
    }

    val rlAddSecret = dialog.findViewById<RelativeLayout>(R.id.rlAddSecret)
    rlAddSecret.visibility = if (!hasAddSecret) View.VISIBLE else View.GONE
    rlAddSecret.setOnClickListener {
        dialog.dismiss()
        popupSecretTask(mTask, context, openness, listener)
    }
}

fun popupRemind(task: Task?, context: Context, remindDegree: Int, listener: TaskDetailPopupLister) {
    val mTask = task ?: return
    // An expire_time of 0 is treated as no deadline, so a reminder can't be set until one is
    // chosen. In that case the user gets a toast and no dialog opens.
    if (mTask.expire_time == 0L) {
        AtworkToast.showToast(context.getString(R.string.task_select_the_deadline_first))
        return
    }
    val content = LayoutInflater.from(context).inflate(R.layout.dialog_task_create_remind, null)
    val dialog = TaskBottomPopDialog.showBottomDialog(context, content)
    // The six check images are listed in row order so that remindDegree indexes them directly: 0
    // marks the first row and 5 the last. Any value outside 0..5 throws an
    // IndexOutOfBoundsException.
    val allCheckImgs: ArrayList<ImageView> = ArrayList()
    val ivRemind1: ImageView = dialog.findViewById(R.id.iv_remind1)
    val ivRemind2: ImageView = dialog.findViewById(R.id.iv_remind2)
    val ivRemind3: ImageView = dialog.findViewById(R.id.iv_remind3)
    val ivRemind4: ImageView = dialog.findViewById(R.id.iv_remind4)
    val ivRemind5: ImageView = dialog.findViewById(R.id.iv_remind5)
    val ivRemind6: ImageView = dialog.findViewById(R.id.iv_remind6)
    allCheckImgs.add(ivRemind1)
    allCheckImgs.add(ivRemind2)
    allCheckImgs.add(ivRemind3)
    allCheckImgs.add(ivRemind4)
    allCheckImgs.add(ivRemind5)
    allCheckImgs.add(ivRemind6)
    // Only the current choice's check is made visible; the others keep whatever visibility the
    // layout gives them.
    allCheckImgs[remindDegree].visibility = View.VISIBLE
    // Each row sends its zero-based position to updateRemind, matching the remindDegree indexing,
    // so rlRemind1 sends 0 and rlRemind6 sends 5.
    dialog.findViewById<RelativeLayout>(R.id.rlRemind1).setOnClickListener {
        dialog.dismiss()
        listener.updateRemind(0)
    }
    dialog.findViewById<RelativeLayout>(R.id.rlRemind2).setOnClickListener {
        dialog.dismiss()
        listener.updateRemind(1)
    }
    dialog.findViewById<RelativeLayout>(R.id.rlRemind3).setOnClickListener {
        dialog.dismiss()
        listener.updateRemind(2)
    }
    dialog.findViewById<RelativeLayout>(R.id.rlRemind4).setOnClickListener {
        dialog.dismiss()
        listener.updateRemind(3)
    }
    dialog.findViewById<RelativeLayout>(R.id.rlRemind5).setOnClickListener {
        dialog.dismiss()
        listener.updateRemind(4)
    }
    dialog.findViewById<RelativeLayout>(R.id.rlRemind6).setOnClickListener {
        dialog.dismiss()
        listener.updateRemind(5)
    }
}


fun popupSecretTask(task: Task?, context: Context, openness: Boolean, listener: TaskDetailPopupLister) {
    val mTask = task ?: return
    val content = LayoutInflater.from(context).inflate(R.layout.dialog_task_create_private, null)
    val dialog = TaskBottomPopDialog.showBottomDialog(context, content)
    val switchSecret = dialog.findViewById<Switch>(R.id.switchSecretTask)
    // The switch is checked when the task is not open. Its state is set before the listener is
    // attached, so the initial value is not reported back.
    switchSecret.isChecked = !openness
    // The listener gets the switch state itself, where true means secret, which is the inverse of
    // the openness passed in. Unlike the other dialogs, this one stays open and reports every
    // toggle.
    switchSecret.setOnCheckedChangeListener { _, isChecked ->
        listener.updateOpenness(isChecked)
    }
}
