@file:JvmName("TaskUtil")

package com.selnotro.atwork.modules.task.util

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A task time as shown: "HH:mm" today, "M月d日 HH:mm" this year, else "yyyy年M月d日 HH:mm". */
fun getExpireTime(context: Context, date: Date): String {
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { time = date }
    val pattern = when {
        now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy年M月d日 HH:mm"
        now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
        else -> "M月d日 HH:mm"
    }
    return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

private fun List<TaskParticipants>.roleOf(userId: String, role: String) =
    firstOrNull { it.id?.participant_id == userId && it.role == role }

/** The user made the task. */
fun isAssigner(userId: String, participants: List<TaskParticipants>): Boolean = participants.roleOf(userId, "assigner") != null

/** The user is one of its executors. */
fun isAssignee(userId: String, participants: List<TaskParticipants>): Boolean = participants.roleOf(userId, "assignee") != null

/** The user, an executor, has finished their part. */
fun isAssigneeFinish(userId: String, participants: List<TaskParticipants>): Boolean =
    participants.roleOf(userId, "assignee")?.isCompleted() == true

/** The user helps with or follows the task. */
fun isHelperOrFollower(userId: String, participants: List<TaskParticipants>): Boolean =
    participants.roleOf(userId, "collaborator") != null || participants.roleOf(userId, "follower") != null
