package com.selnotro.atwork.modules.task.manager

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import com.selnotro.atwork.modules.task.model.TaskMainContent
import com.w6s.ctxApp

/**
 * The tabs of the task list, filled from the stored tasks: in progress, to handle (assignee),
 * assigned by me (assigner), starred, collaborated, followed, finished and expired. Recycled tasks
 * are in none. Each tab holds one group of its tasks, nearest deadline first; none when empty.
 */
object TaskTabClassifyManager {

    private val inProgress = ArrayList<TaskMainContent>()
    private val myHandle = ArrayList<TaskMainContent>()
    private val myAssigned = ArrayList<TaskMainContent>()
    private val star = ArrayList<TaskMainContent>()
    private val collaborated = ArrayList<TaskMainContent>()
    private val follow = ArrayList<TaskMainContent>()
    private val finish = ArrayList<TaskMainContent>()
    private val expired = ArrayList<TaskMainContent>()

    @JvmStatic
    fun clearData() {
        listOf(inProgress, myHandle, myAssigned, star, collaborated, follow, finish, expired).forEach { it.clear() }
    }

    /** Sorts the stored tasks into the tabs (replacing what they held). */
    @JvmStatic
    fun getAllTabListBeanToList(rows: List<TaskDBData>) {
        clearData()
        val now = System.currentTimeMillis()
        val tasks = rows.mapNotNull { it.toTask() }
            .filter { it.tags?.recycled != true }
            .sortedWith(compareBy<Task> { if (it.expire_time > 0) it.expire_time else Long.MAX_VALUE }.thenByDescending { it.update_time })
        val open = tasks.filter { !it.isCompleted() }
        fill(inProgress, R.string.task_main_status_1, open.filter { it.expire_time <= 0 || it.expire_time >= now })
        fill(myHandle, R.string.task_main_status_2, open.filter { it.hasRole("assignee") })
        fill(myAssigned, R.string.task_main_status_3, open.filter { it.hasRole("assigner") })
        fill(star, null, tasks.filter { it.tags?.starred == true })
        fill(collaborated, R.string.task_main_status_5, tasks.filter { it.hasRole("collaborator") })
        fill(follow, R.string.task_main_status_6, tasks.filter { it.hasRole("follower") })
        fill(finish, R.string.task_main_status_7, tasks.filter { it.isCompleted() })
        fill(expired, R.string.task_main_status_8, open.filter { it.expire_time in 1 until now })
    }

    private fun fill(tab: ArrayList<TaskMainContent>, titleRes: Int?, tasks: List<Task>) {
        if (tasks.isNotEmpty()) {
            tab.add(TaskMainContent(titleRes?.let { ctxApp.getString(it) } ?: "", tasks.size, ArrayList(tasks)))
        }
    }

    // Each tab is handed out as a copy: a refresh clears and refills the tabs while the list
    // still shows what it was given.
    @JvmStatic fun getTaskShowInProgressList(): ArrayList<TaskMainContent> = ArrayList(inProgress)
    @JvmStatic fun getTaskShowInMyHandleList(): ArrayList<TaskMainContent> = ArrayList(myHandle)
    @JvmStatic fun getTaskShowInMyAssignedList(): ArrayList<TaskMainContent> = ArrayList(myAssigned)
    @JvmStatic fun getTaskShowInStarList(): ArrayList<TaskMainContent> = ArrayList(star)
    @JvmStatic fun getTaskShowInCollaboratedList(): ArrayList<TaskMainContent> = ArrayList(collaborated)
    @JvmStatic fun getTaskShowInFollowList(): ArrayList<TaskMainContent> = ArrayList(follow)
    @JvmStatic fun getTaskShowInFinishList(): ArrayList<TaskMainContent> = ArrayList(finish)
    @JvmStatic fun getTaskShowInExpiredList(): ArrayList<TaskMainContent> = ArrayList(expired)
}
