package com.selnotro.atwork.modules.main.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab

/**
 * The message tab: the chat sessions, newest first, each with its title, last message and unread
 * count; "暂无消息" when there are none. Refreshes when messages arrive.
 */
class ChatListTabFragment : TabFragment() {

    private lateinit var listLayout: LinearLayout

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshSessions()
            CustomNoticeManager.resetNotice4ChatList(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        listLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        return page(context, ScrollView(context).apply { addView(listLayout) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_CHAT_MESSAGE_RECEIVED)
            addAction(ACTION_CHAT_MESSAGE_REFRESH)
        })
    }

    override fun onResume() {
        super.onResume()
        refreshSessions()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        super.onDestroyView()
    }

    private fun refreshSessions() {
        val context = context ?: return
        val sessions = ChatSessionDataWrap.getInstance().sessions.sortedByDescending { it.lastTimestamp }
        listLayout.removeAllViews()
        if (sessions.isEmpty()) {
            listLayout.addView(line(context, EMPTY_TEXT).apply { tag = TAG_EMPTY })
            return
        }
        sessions.forEach { listLayout.addView(line(context, describe(context, it))) }
    }

    private fun describe(context: Context, session: Session): String {
        val unread = session.unread
        val title = session.getTitleI18n(context)
        val content = session.lastMessageText.orEmpty()
        return if (unread > 0) "$title ($unread)\n$content" else "$title\n$content"
    }

    companion object {
        const val EMPTY_TEXT = "暂无消息"
        const val TAG_EMPTY = "chat_list_empty"

        private const val ACTION_CHAT_MESSAGE_RECEIVED = "CHAT_MESSAGE_RECEIVED"
        private const val ACTION_CHAT_MESSAGE_REFRESH = "EVENT_CHAT_MESSAGE_REFRESH"

        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = ChatListTabFragment().withTab(tab)
    }
}
