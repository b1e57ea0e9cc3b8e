/*
 * Decides whether the logged-in user may delete a task, and starts forwarding a task as a chat
 * message. The two permission checks apply the same rule to different inputs: one reads the
 * participant list through helper predicates, the other reads the task's own selfRoles strings. An
 * assigner, helper or follower may delete, while an assignee may delete only once their part is
 * finished. transferTask wraps the task in a single task message and opens the transfer screen
 * with it.
 */
package com.selnotro.atwork.modules.task.util.helper

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.task.util.isAssigner
import com.selnotro.atwork.modules.task.util.isAssignee
import com.selnotro.atwork.modules.task.util.isAssigneeFinish
import com.selnotro.atwork.modules.task.util.isHelperOrFollower
import com.w6s.base.BasicApplication

/**
 * 检查是否有删除任务权限
 */
fun checkHasDelTaskPermission(loginUserId: String, participants: ArrayList<TaskParticipants>): Boolean{
    // The order of checks matters: the assigner test runs first, so a user who is both assigner
    // and assignee may delete even before finishing.
    if(isAssigner(loginUserId, participants)){
        return true
    }else if(isAssignee(loginUserId, participants)){
        return isAssigneeFinish(loginUserId, participants)
    }else if(isHelperOrFollower(loginUserId, participants)){
        return true
    }
    return false
}

/**
 * 检查是否有删除任务权限
 */
fun checkDelTaskPermission(task: Task): Boolean{
    val mTask = task
    // Checks roles in the same order as checkHasDelTaskPermission. For example, selfRoles
    // ["assignee"] with hadFinished false gives false, and "collaborator" counts the same as
    // "follower".
    if(mTask.selfRoles.contains("assigner")){
        return true
    }else if(mTask.selfRoles.contains("assignee")){
        return mTask.hadFinished
    }else if(mTask.selfRoles.contains("follower") || mTask.selfRoles.contains("collaborator")){
        return true
    }
    return false
}

/**
 * 转让任务
 */
fun transferTask(context: Context, task: Task, loginUserId: String){
    //创建任务消息
    val taskBody = TaskTypeMessage.newSendTaskMessage(context, task, BodyType.Task)

    val transferMessageControlAction = TransferMessageControlAction()
    // The transfer action carries exactly one message, the task message built above.
    transferMessageControlAction.sendMessageList = ListUtil.makeSingleList(taskBody)

    transferMessageControlAction.sourceSession = ChatSessionDataWrap.getInstance().getSession(loginUserId, null)

    // The intent is built with the application context but started from the caller's context.
    context.startActivity(TransferMessageActivity.getIntent(BasicApplication.application!!, transferMessageControlAction))
}
