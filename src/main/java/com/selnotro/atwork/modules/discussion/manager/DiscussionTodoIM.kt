@file:JvmName("DiscussionTodoIM")

package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.discussion.event.TodoEventDispatcher
import com.selnotro.atwork.utils.SystemMessageHelper
import com.w6s.base.BasicApplication
import com.w6s.ctxApp

/**
 * For reduce refresh remote data in session, by cache the timePoint which trigger todo operation
 *
 */
val todoTriggerRefreshRemoteSessionData = HashMap<String, Long>()

fun batchReceiveDiscussionTodoMessages(context: Context, discussionTodoMessages: List<DiscussionTodoMessage>) {
    discussionTodoMessages.forEach {
        receiveDiscussionTodoMessage(context, it, false)
    }
}
/**
 * when receive todo message should insert/delete/update relative todo
 *
 */
fun receiveDiscussionTodoMessage(
        context: Context,
        discussionTodoMessage: DiscussionTodoMessage,
        isCameFromOnline: Boolean
) {

    //trigger todo refresh in chat detail view
    TodoEventDispatcher.notifyTodoReceive(discussionTodoMessage)

    //display in chat detail and session
    discussionTodoMessage.toTodoSystemChatMessage()?.let {
        // A null result means the message is not a recall, done or add, or that the builder chose
        // not to show it, so no session entry or notice is made.
        ChatSessionDataWrap.getInstance()
            .asyncReceiveMessage(it, isCameFromOnline)
        SystemMessageHelper.newSystemMessageNotice(context, it)
    }

    if (isCameFromOnline) {

        val todo = discussionTodoMessage.todo
        if ((!User.isYou(context, discussionTodoMessage.todoOperator.participantId) && discussionTodoMessage.isDoneTodo()) || discussionTodoMessage.isAddTodo()) {
            //insert or update todo
            DiscussionTodoManager.dbInsertOrUpdateTodoCheckSyncLocalSync(discussionTodoMessage.discussionId, todo)
            if (!todo.isDeleted()) {
                TodoEventDispatcher.notifyTodoRefresh(discussionTodoMessage.discussionId, todo)
            }
        } else if(User.isYou(context, discussionTodoMessage.todoOperator.participantId) && discussionTodoMessage.isDoneTodo()) {

            //update done status to ourself
            DiscussionTodoManager.dbUpdateTodoOperationTypeSync(discussionTodoMessage.discussionId, discussionTodoMessage.relationDeliveryId,  todo.todoId.id, 2,  discussionTodoMessage.todoOperator.operationTime)

            TodoEventDispatcher.notifyTodoRemove(discussionTodoMessage.discussionId, todo)

        } else if(discussionTodoMessage.isRecallTodo()) {

            // A recall deletes the stored row before the removal event; online messages matching
            // no branch change nothing locally.
            DiscussionTodoManager.dbDeleteTodoSync(discussionTodoMessage.discussionId, todo.todoId.id)

            TodoEventDispatcher.notifyTodoRemove(discussionTodoMessage.discussionId, todo)

        }

    } else {
        // -1 is the mark that triggerTodoRefreshRemote and needTriggerRefreshRemote look for.
        todoTriggerRefreshRemoteSessionData[discussionTodoMessage.discussionId] = -1
    }

}

/**
 * Short todo name shown in system messages, truncated when too long
 */
fun getTodoNameDisplayInSystemMessage(discussionTodoMessage: DiscussionTodoMessage): String {
    // Newlines are removed and characters up to a space are trimmed. Source types are compared
    // ignoring case, and since they are distinct strings, at most one of the replacements below
    // applies.
    var todoName = discussionTodoMessage.todo.todoShowInFeature.replace(Regex("\n"), "").trim { it <= ' ' }
    if ("notice".equals(discussionTodoMessage.todo.source.sourceType, true)) {
        todoName = BasicApplication.getResourceString(R.string.title_group_notice)
    }
    if ("note".equals(discussionTodoMessage.todo.source.sourceType, true)) {
        todoName = BasicApplication.getResourceString(R.string.discussion_note) + " " + discussionTodoMessage.todo.source.sourceContent.trim()
    }
    if ("poll".equals(discussionTodoMessage.todo.source.sourceType, true)) {
        todoName = BasicApplication.getResourceString(R.string.activities_poll) + " " + discussionTodoMessage.todo.source.sourceContent.trim()
    }
    if ("message".equals(discussionTodoMessage.todo.source.sourceType, true)) {
        todoName = BasicApplication.getResourceString(R.string.message_type_link) + " " + discussionTodoMessage.todo.source.sourceContent.trim()
    }
    // A name longer than 10 characters keeps its first 8 plus an ellipsis: "Prepare report" (14)
    // becomes "Prepare …"; a name of exactly 10 is kept whole.
    if (todoName.length > 10) {
        return todoName.substring(0, 8) + "\u2026"
    }
    return todoName
}

fun triggerTodoRefreshRemote() {
    // Marked keys are copied out first, so the loop over the shared map ends before any listener
    // is notified; the marks themselves are not cleared here.
    val temp = LinkedHashMap<String, Long>()

    todoTriggerRefreshRemoteSessionData.forEach { (key, value) ->
        if (-1L == value) {
            temp[key] = value
        }
    }

    temp.keys.forEach {
        TodoEventDispatcher.notifyTodoRefreshRemote(it)
    }
}

fun needTriggerRefreshRemote(sessionId: String): Boolean {
    // A session that is not in the map defaults to -1 and counts as needing a refresh; a stored
    // timestamp of 0 or more returns false.
    return (todoTriggerRefreshRemoteSessionData[sessionId] ?: -1L).let {
        return@let 0 > it
    }
}

fun finishTriggerRefreshRemote(sessionId: String) {
    todoTriggerRefreshRemoteSessionData[sessionId] = TimeUtil.getCurrentTimeInMillis()
}

fun DiscussionTodoMessage.toTodoSystemChatMessage(): SystemChatMessage? {
    return makeTodoSystemChatMessage(this)
}

/**
 * Checks run in the order recall, done, add, so a message reporting more than one kind gets the
 * first text that matches.
 */
fun makeTodoSystemChatMessage(discussionTodoMessage: DiscussionTodoMessage): SystemChatMessage? {
    if (discussionTodoMessage.isRecallTodo()) {
        return makeRecallTodoSystemChatMessage(discussionTodoMessage)
    }
    if (discussionTodoMessage.isDoneTodo()) {
        return makeDoneTodoSystemChatMessage(discussionTodoMessage)
    }
    if (discussionTodoMessage.isAddTodo()) {
        return makeAddTodoSystemChatMessage(discussionTodoMessage)
    }
    return null
}

private fun makeDoneTodoSystemChatMessage(discussionTodoMessage: DiscussionTodoMessage): SystemChatMessage? {
    //self done todo
    if (discussionTodoMessage.isMyTodo() && discussionTodoMessage.todoOperator.participantId.equals(LoginUserInfo.getInstance().getLoginUserId(ctxApp), true)) {
        val content = BasicApplication.getResourceString(R.string.discussion_todo_done_by_yourself)
        return makeTodoSystemChatMessage(discussionTodoMessage, content)
    }

    val todoDoneUsername = discussionTodoMessage.todoDoneUsername
    // Without a done user name no system message is produced.
    if (todoDoneUsername.isEmpty()) {
        return null
    }
    val todoName = discussionTodoMessage.todoNameDisplayInSystemMessage()
    //sender & keeper duplicated
    val content = if(discussionTodoMessage.todoDoneUserId.equals(LoginUserInfo.getInstance().getLoginUserId(ctxApp), true)) {
        BasicApplication.getResourceString(R.string.discussion_todo_done_from_someone_by_yourself, discussionTodoMessage.todoKeeperName)
    } else {
        BasicApplication.getResourceString(R.string.discussion_todo_done_by_someone, todoDoneUsername, todoName)
    }
    return makeTodoSystemChatMessage(discussionTodoMessage, content)
}

private fun makeRecallTodoSystemChatMessage(discussionTodoMessage: DiscussionTodoMessage): SystemChatMessage {
    if (discussionTodoMessage.isMyTodo()) {

        val content = BasicApplication.getResourceString(R.string.discussion_has_been_recall_by_yourself)
        return makeTodoSystemChatMessage(discussionTodoMessage, content)
    }
    val content = BasicApplication.getResourceString(R.string.discussion_has_been_recall, discussionTodoMessage.todoKeeperName)
    return makeTodoSystemChatMessage(discussionTodoMessage, content)
}

private fun makeAddTodoSystemChatMessage(discussionTodoMessage: DiscussionTodoMessage): SystemChatMessage? {
    if (discussionTodoMessage.isMyTodo()) {
        return null
    }
    if (!isYouOwnerCompatible(discussionTodoMessage)) {
        return null
    }
    val todoName = discussionTodoMessage.todoNameDisplayInSystemMessage()
    val content = BasicApplication.getResourceString(R.string.discussion_has_been_add, discussionTodoMessage.todoKeeperName, todoName)
    return makeTodoSystemChatMessage(discussionTodoMessage, content)
}


private fun isYouOwnerCompatible(discussionTodoMessage: DiscussionTodoMessage): Boolean {
    val context = ctxApp
    // A discussion missing from the local query counts as not owned.
    val discussion = DiscussionManager.getInstance().queryDiscussionSync(context, discussionTodoMessage.discussionId)
    return discussion?.isOwner(LoginUserInfo.getInstance().getLoginUserId(context)) ?: false
}

private fun makeTodoSystemChatMessage(discussionTodoMessage: DiscussionTodoMessage, content: String): SystemChatMessage {
    return SystemChatMessage(11, content, discussionTodoMessage.from, discussionTodoMessage.to, discussionTodoMessage.mFromDomain, discussionTodoMessage.mToDomain).let {
        it.deliveryId = discussionTodoMessage.deliveryId
        it.deliveryTime = discussionTodoMessage.deliveryTime
        it.read = discussionTodoMessage.read
        it.originalRawMessageData = discussionTodoMessage.originalRawMessageData
        it.originalMessage = discussionTodoMessage
        return@let it
    }
}

fun DiscussionTodoMessage.todoNameDisplayInSystemMessage(): String {
    return getTodoNameDisplayInSystemMessage(this)
}
