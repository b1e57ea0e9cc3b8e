package com.selnotro.atwork.modules.main.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.adapter.ChatSessionListAdapter
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.loader.ChatSessionListLoader
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.modules.chat.service.RoamingMessageService
import com.selnotro.atwork.modules.email.RouteMainContext
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The message tab: the chat sessions (anonymity chats aside, they have their own list), top ones
 * first, then the newest, each a session row (ChatSessionListAdapter); "暂无消息" when there are
 * none. The sessions stored on the device are loaded when none are held yet; a tap opens the
 * chat (the mail session: the mailbox). Refreshes when messages arrive; pulling the list down
 * fetches them.
 */
class ChatListTabFragment : TabFragment() {

    private lateinit var listView: RecyclerView
    private lateinit var emptyView: TextView
    private val sessionList = ArrayList<Session>()
    private val adapter = ChatSessionListAdapter(sessionList)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshSessions()
            CustomNoticeManager.resetNotice4ChatList(context)
        }
    }

    private val loaderCallbacks = object : LoaderManager.LoaderCallbacks<List<Session>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Session>> = ChatSessionListLoader(requireContext())

        override fun onLoadFinished(loader: Loader<List<Session>>, data: List<Session>) = refreshSessions()

        override fun onLoaderReset(loader: Loader<List<Session>>) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        listView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        adapter.setHasStableIds(true)
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val session = sessionList[position]
            if (Session.EntryType.To_K9Email == session.entryType) {
                W6sAppEmail.routeMain(RouteMainContext(context, session.identifier))
            } else {
                startActivity(ChatDetailActivity.getIntent(context, session.identifier))
            }
        }
        listView.adapter = adapter
        emptyView = line(context, EMPTY_TEXT).apply { tag = TAG_EMPTY }
        val content = FrameLayout(context).apply {
            addView(refreshLayout(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(emptyView)
        }
        return page(context, content)
    }

    /** The list under a pull-to-refresh: pulling fetches what others sent since the last fetch. */
    private fun refreshLayout(context: Context) = SmartRefreshLayout(context).apply {
        tag = TAG_REFRESH
        addView(listView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setOnRefreshListener { layout -> RoamingMessageService.syncNewMessages(context) { layout.finishRefresh() } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_CHAT_MESSAGE_RECEIVED)
            addAction(ACTION_CHAT_MESSAGE_REFRESH)
        })
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks).forceLoad()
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
        if (view == null) return
        sessionList.clear()
        sessionList.addAll(AnonymityHelper.filterAnonymitySessions(true, CopyOnWriteArraySet(ChatSessionDataWrap.getInstance().sessions)))
        ChatSessionDataWrap.getInstance().sortAvoidShaking(sessionList)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (sessionList.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val EMPTY_TEXT = "暂无消息"
        const val TAG_EMPTY = "chat_list_empty"
        const val TAG_REFRESH = "chat_list_refresh"

        private const val ACTION_CHAT_MESSAGE_RECEIVED = "CHAT_MESSAGE_RECEIVED"
        private const val ACTION_CHAT_MESSAGE_REFRESH = "EVENT_CHAT_MESSAGE_REFRESH"

        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = ChatListTabFragment().withTab(tab)
    }
}
