package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.util.Log
import android.view.View
import com.velbevan.cache.DiscussionCache
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.component.chat.definition.ITodoChatView
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionNoticeManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager

class TodoChatViewRefreshUIPresenter(private val todoChatView: ITodoChatView): IChatViewRefreshUIPresenter<ChatPostMessage>(todoChatView) {

    override fun refreshItemView(chatPostMessage: ChatPostMessage) {

        if (!AtworkConfig.DISSCUSSION_CONFIG.todo) {
            return
        }

        // The tag is set before any early return, so later canRefresh checks compare against this
        // message rather than a previous one.
        todoChatView.vTodoLayout().setTag(R.id.key_todo_loading, chatPostMessage.deliveryId)

        if(!supportTodo(chatPostMessage)) {
            todoChatView.vTodoLayout().visibility = View.GONE
            return
        }

        val context = todoChatView.vTodoLayout().context

        // A cache hit refreshes synchronously. On a miss the row is hidden first, so it stays
        // hidden while the query is pending and also if the query fails.
        val discussion =  DiscussionCache.getInstance().getDiscussionCache(chatPostMessage.discussionId)
        if(null != discussion) {
            doRefreshTodoView(discussion, chatPostMessage)
            return
        }

        doHideTodoView(chatPostMessage)
        DiscussionManager.getInstance().queryDiscussion(context, chatPostMessage.discussionId, object: DiscussionAsyncNetService.OnQueryDiscussionListener {
            override fun networkFail(reason: NetWorkFailReason) {
                doHideTodoView(chatPostMessage)
            }

            override fun onSuccess(discussion: Discussion) {
                doRefreshTodoView(discussion, chatPostMessage)
            }

        })
    }

    private fun doHideTodoView(chatPostMessage: ChatPostMessage) {
        if(!canRefresh(chatPostMessage)) return

        todoChatView.vTodoLayout().visibility = View.GONE
    }

    private fun doRefreshTodoView(discussion: Discussion, chatPostMessage: ChatPostMessage) {
        if(!canRefresh(chatPostMessage)) return

        val context = todoChatView.vTodoLayout().context

        if(!discussion.isYouOwner(context) && !discussion.isYouAdmin(context)) {
            todoChatView.vTodoLayout().visibility = View.GONE
        } else {
            loadToddAndRefresh(discussion, chatPostMessage)
        }
    }

    fun refreshTodoUI(discussion: Discussion, chatPostMessage: ChatPostMessage, todo: Todo?) {
        val context = todoChatView.vTodoLayout().context
        if(!canRefresh(chatPostMessage)) {
            return
        }

        if(chatPostMessage is DiscussionNoticeMessage) {
            todoChatView.vTodoLayout().visibility = if (DiscussionNoticeManager.getLatestDiscussionNotice(context, discussion.id)?.deliveryId.equals(chatPostMessage.deliveryId, true)) View.VISIBLE else View.GONE

        } else {
            todoChatView.vTodoLayout().visibility = if(todo != null && !todo.disabled) View.VISIBLE else View.GONE

        }
        if(todo != null && !todo.disabled) {
            todoChatView.tvTodo().text = context.getString(R.string.discussion_todo_has_set)
            todoChatView.tvTodoAnalyse().visibility = View.VISIBLE
        } else {
            todoChatView.tvTodo().text = context.getString(R.string.discussion_set_todo)
            todoChatView.tvTodoAnalyse().visibility = View.GONE
        }
    }

    private fun loadToddAndRefresh(discussion: Discussion, chatPostMessage: ChatPostMessage) {
        val context = todoChatView.vTodoLayout().context
        try {
            // The fast query runs synchronously on the caller's thread. Any exception it throws is
            // logged and the same lookup is retried with the suspend query.
            refreshTodoUI(discussion, chatPostMessage, DiscussionTodoManager.queryTodoFast(discussion.id, chatPostMessage.deliveryId))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            // The coroutine scope comes from the row's context. The tag is checked again after the
            // suspend call, because the layout may have been re-tagged while the query was
            // running.
            context.getCoroutineScope().launchSafely {
                val todo = DiscussionTodoManager.queryTodoSuspend(discussion.id, chatPostMessage.deliveryId)

                if(!canRefresh(chatPostMessage)) {
                    return@launchSafely
                }

                refreshTodoUI(discussion, chatPostMessage, todo)
            }
        }
    }

    /**
     * Every UI write, including those from network and coroutine callbacks, passes through this
     * check: the layout must still show this message (the key_todo_loading slot set in
     * refreshItemView).
     */
    private fun canRefresh(chatPostMessage: ChatPostMessage): Boolean {
        return chatPostMessage.deliveryId == todoChatView.vTodoLayout().getTag(R.id.key_todo_loading)
    }

    private fun supportTodo(chatPostMessage: ChatPostMessage): Boolean {
        // A share message qualifies only when isShareLinkType is set, while notice and note
        // messages always qualify.
        return (chatPostMessage is ShareChatMessage && chatPostMessage.isShareLinkType) || chatPostMessage is DiscussionNoticeMessage
                || chatPostMessage is DiscussionNoteMessage
    }

}
