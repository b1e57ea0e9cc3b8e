/*
 * Builds the "add field" tag entries shown when creating a task. Each entry pairs a localized
 * label, a numeric kind code from 1 to 5 and an icon resource. initTaskCreateTagView appends all
 * five entries to the caller's list. updateTaskCreateTagView clears that same list and rebuilds
 * it, leaving out the remind, helper, follower and secret entries whose flag is true. Both change
 * the passed list in place, so the caller keeps the same list instance.
 */
package com.selnotro.atwork.modules.task.util.helper

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.task.model.TaskAddTagFlowBean

/**
 * Appends rather than replaces, so calling this twice on one list gives ten entries. The kind
 * codes follow the order remind 1, helper 2, follower 3, attachment 4, secret 5.
 */
fun initTaskCreateTagView(context: Context, taskFlowList: ArrayList<TaskAddTagFlowBean>) {
    taskFlowList?.add(
            TaskAddTagFlowBean(
                    context.getString(R.string.task_tab_add_remind),
                    1,
                    R.mipmap.icon_task_add_remind
            ))
    taskFlowList?.add(
            TaskAddTagFlowBean(
                    context.getString(R.string.task_tab_add_helper),
                    2,
                    R.mipmap.icon_task_add_helper
            ))
    taskFlowList?.add(
            TaskAddTagFlowBean(
                    context.getString(R.string.task_tab_add_follower),
                    3,
                    R.mipmap.icon_task_add_helper
            ))
    taskFlowList?.add(
            TaskAddTagFlowBean(
                    context.getString(R.string.task_tab_add_attachment),
                    4,
                    R.mipmap.icon_task_add_attachment
            ))
    taskFlowList?.add(
            TaskAddTagFlowBean(
                    context.getString(R.string.task_tab_add_secret),
                    5,
                    R.mipmap.icon_task_add_secret
            ))
}


/**
 * Entries keep the same order and codes as in initTaskCreateTagView. For example, hasAddRemind and
 * hasAddSecret true with the other flags false yields codes 2, 3 and 4.
 */
fun updateTaskCreateTagView(
        context: Context,
        taskFlowList: ArrayList<TaskAddTagFlowBean>,
        hasAddRemind:Boolean,
        hasAddHelper:Boolean,
        hasAddFollower:Boolean,
        hasAddAttachmentFile:Boolean,
        hasAddSecret:Boolean
) {
    // Clearing first stops repeated calls from piling up duplicate entries.
    taskFlowList?.clear()
    if (!hasAddRemind){
        taskFlowList?.add(
                TaskAddTagFlowBean(
                        context.getString(R.string.task_tab_add_remind),
                        1,
                        R.mipmap.icon_task_add_remind
                ))
    }
    if (!hasAddHelper){
        taskFlowList?.add(
                TaskAddTagFlowBean(
                        context.getString(R.string.task_tab_add_helper),
                        2,
                        R.mipmap.icon_task_add_helper
                ))
    }

    if (!hasAddFollower) {
        taskFlowList?.add(
                TaskAddTagFlowBean(
                        context.getString(R.string.task_tab_add_follower),
                        3,
                        R.mipmap.icon_task_add_helper
                ))
    }
    taskFlowList?.add(
            TaskAddTagFlowBean(
                    context.getString(R.string.task_tab_add_attachment),
                    4,
                    R.mipmap.icon_task_add_attachment
            ))
    if (!hasAddSecret) {
        taskFlowList?.add(
                TaskAddTagFlowBean(
                        context.getString(R.string.task_tab_add_secret),
                        5,
                        R.mipmap.icon_task_add_secret
                ))
    }
}
