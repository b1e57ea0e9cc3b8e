package com.selnotro.atwork.modules.discussion.event

import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.w6s.ctxApp

object TodoEventDispatcher {

    @JvmField
    val ACTION_NOTICE_TODO_READY_TO_DONE = "EVENT_TODO_READY_TO_DONE"
    @JvmField
    val ACTION_NOTICE_TODO_REFRESH = "EVENT_TODO_REFRESH"
    @JvmField
    val ACTION_NOTICE_TODO_REFRESH_REMOTE = "EVENT_TODO_REFRESH_REMOTE"
    @JvmField
    val ACTION_NOTICE_TODO_REMOVE = "EVENT_TODO_REMOVE"
    @JvmField
    val ACTION_NOTICE_TODO_RECEIVE = "EVENT_TODO_RECEIVE"
    @JvmField
    val ACTION_NOTICE_TODO_NOTICE_REMOVE = "EVENT_TODOS_REMOVE"

    @JvmField
    val DATA_NOTICE_TODO_DISCUSSION_ID = "DATA_DISCUSSION_ID"
    @JvmField
    val DATA_NOTICE_TODO_ID = "DATA_TODO_ID"
    @JvmField
    val DATA_NOTICE_TODO_IDS = "DATA_TODO_IDS"

    @JvmStatic
    fun notifyTodoReadyToDone(discussionId: String, todoId: String) {
        val intent = Intent(ACTION_NOTICE_TODO_READY_TO_DONE)
        intent.putExtra(DATA_NOTICE_TODO_DISCUSSION_ID, discussionId)
        intent.putExtra(DATA_NOTICE_TODO_ID, todoId)
        // Local broadcasts never leave the process, and sendBroadcast queues delivery to
        // registered receivers on the main thread instead of calling them right away.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun notifyTodoRefresh(discussionId: String, todo: Todo) {
        val intent = Intent(ACTION_NOTICE_TODO_REFRESH)
        intent.putExtra(DATA_NOTICE_TODO_DISCUSSION_ID, discussionId)
        intent.putExtra(Todo::class.java.toString(), todo as Parcelable)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun notifyTodoRefreshRemote(discussionId: String) {
        val intent = Intent(ACTION_NOTICE_TODO_REFRESH_REMOTE)
        intent.putExtra(DATA_NOTICE_TODO_DISCUSSION_ID, discussionId)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun notifyTodoRemove(discussionId: String, todo: Todo) {
        val intent = Intent(ACTION_NOTICE_TODO_REMOVE)
        intent.putExtra(DATA_NOTICE_TODO_DISCUSSION_ID, discussionId)
        intent.putExtra(Todo::class.java.toString(), todo as Parcelable)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun notifyTodoReceive(discussionTodoMessage: DiscussionTodoMessage) {
        val intent = Intent(ACTION_NOTICE_TODO_RECEIVE)
        intent.putExtra(DATA_NOTICE_TODO_DISCUSSION_ID, discussionTodoMessage.getDiscussionId())
        // The message goes under ChatDetailFragment's DATA_NEW_MESSAGE key, not one of this
        // object's keys.
        intent.putExtra(ChatDetailFragment.DATA_NEW_MESSAGE, discussionTodoMessage)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun notifyTodoNoticeRemove(discussionId: String, todoIds: List<String>) {
        val intent = Intent(ACTION_NOTICE_TODO_NOTICE_REMOVE)
        intent.putExtra(DATA_NOTICE_TODO_DISCUSSION_ID, discussionId)
        // putStringArrayListExtra needs an ArrayList, so the list is copied; an empty list is
        // still sent.
        intent.putStringArrayListExtra(DATA_NOTICE_TODO_IDS, ArrayList(todoIds))
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }
}
