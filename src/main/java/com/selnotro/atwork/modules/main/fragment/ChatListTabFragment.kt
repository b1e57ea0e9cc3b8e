/*
 * Shows the message tab's sessions from ChatSessionDataWrap and keeps them in step. The local
 * broadcast receiver, the session loader and each resume all end in refreshSessions, which
 * rebuilds the one list the adapter reads. The entries above the list and in the title bar are
 * drawn at once from the rules as they stand, then drawn again after loadEntryRules has fetched
 * what those rules read. onDestroyView undoes the receiver and the adapter's attachment, since the
 * fragment and its adapter outlive each view.
 */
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewChatListHeaderBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.adapter.ChatSessionListAdapter
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.loader.ChatSessionListLoader
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.component.EntryFlowLayout
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper
import com.selnotro.atwork.modules.main.manager.createMainFlowAboveChatList
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInChatListPopMore
import com.selnotro.atwork.modules.main.manager.createMainFlowInTitleBarW6s
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.main.service.DomainSettingsService
import com.selnotro.atwork.modules.search.activity.SearchActivity
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.modules.chat.service.RoamingMessageService
import com.selnotro.atwork.modules.email.RouteMainContext
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArraySet
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager

/**
 * The message tab: the chat sessions (anonymity chats aside, they have their own list), top ones
 * first, then the newest, each a session row (ChatSessionListAdapter); "暂无消息" when there are
 * none. The sessions stored on the device are loaded when none are held yet; a tap opens the
 * chat (the mail session: the mailbox). Refreshes when messages arrive; pulling the list down
 * fetches them. Above the list: the header's search entry and the entry row; in the title bar the
 * title bar's entries (MainLayoutFlowEntryFactory decides which).
 */
class ChatListTabFragment : TabFragment() {

    private lateinit var listView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var header: ViewChatListHeaderBinding
    private lateinit var entryFlowLayout: EntryFlowLayout
    private lateinit var titleBarEntries: LinearLayout
    /**
     * The adapter holds this very list, so refreshSessions changes it in place instead of
     * replacing it. The click handler's positions index the same list.
     */
    private val sessionList = ArrayList<Session>()
    private val adapter = ChatSessionListAdapter(sessionList)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both message actions rebuild the list and recount the message tab's unread badge
            // from the same sessions.
            refreshSessions()
            CustomNoticeManager.resetNotice4ChatList(context)
        }
    }

    private val loaderCallbacks = object : LoaderManager.LoaderCallbacks<List<Session>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Session>> = ChatSessionListLoader(requireContext())

        // The loaded list is not read here. The end of the load only signals a rebuild from
        // ChatSessionDataWrap.
        override fun onLoadFinished(loader: Loader<List<Session>>, data: List<Session>) = refreshSessions()

        override fun onLoaderReset(loader: Loader<List<Session>>) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        listView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // setHasStableIds throws IllegalStateException once the adapter has observers, so it must
        // come before the adapter is set on the list. onDestroyView clearing the adapter is what
        // lets a recreated view call it again.
        adapter.setHasStableIds(true)
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val session = sessionList[position]
            // The mail session opens the mailbox by its identifier instead of a chat screen.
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
        // titleBarEntries is created inside entriesAbove. Kotlin evaluates arguments left to
        // right, so that call runs before titleBarEntries is read as page's third argument.
        return page(context, entriesAbove(inflater, content), titleBarEntries)
    }

    /** The chat list's header (its search entry) and the entry row, above [list]. */
    private fun entriesAbove(inflater: LayoutInflater, list: View): View {
        val context = inflater.context
        header = ViewChatListHeaderBinding.bind(inflater.inflate(R.layout.view_chat_list_header, null))
        header.layoutNetworkError.visibility = View.GONE
        header.tvSearchEntry.setText(R.string.action_search)
        header.llSearchEntry.setOnClickListener { startActivity(SearchActivity.getIntent(context)) }
        entryFlowLayout = EntryFlowLayout(context)
        titleBarEntries = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(entryFlowLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A zero height with weight 1 gives the list all the height that the header and the
            // entry row leave.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /**
     * The entries the factory allows now: the row above the list (hidden when it gives none) and
     * the title bar's; POP_MORE there opens the "more" pop-up.
     */
    private fun refreshEntries() {
        // This is also reached from loadEntryRules' coroutine and from onResume. Without a view
        // there are no entry views to fill.
        if (view == null) return
        val context = requireContext()
        val above = createMainFlowEntryItemData { createMainFlowAboveChatList() }
        entryFlowLayout.refreshView(above)
        // A null or empty list from the factory hides the whole row instead of leaving an empty
        // strip.
        entryFlowLayout.visibility = if (above.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The title bar's entries are rebuilt from scratch, so repeated refreshes do not add
        // duplicates.
        titleBarEntries.removeAllViews()
        createMainFlowEntryItemData { createMainFlowInTitleBarW6s() }?.forEach { item ->
            titleBarEntries.addView(line(context, item.title).apply {
                tag = item.mainFlowEntryAction
                setOnClickListener { clickTitleBarEntry(item, it) }
            })
        }
    }

    private fun clickTitleBarEntry(item: MainFlowEntryItem, entryView: View) {
        val activity = requireActivity()
        if (MainFlowEntryAction.POP_MORE == item.mainFlowEntryAction) {
            // When the pop-more list is null or empty, the tap does nothing. Either way the method
            // returns, so POP_MORE never reaches handleItemClick.
            createMainFlowEntryItemData { createMainFlowInChatListPopMore() }?.takeIf { it.isNotEmpty() }?.let {
                MainFabPopupHelper.showPopMore(activity, entryView, it, MainParentLayout.IN_CHAT_LIST_W6S)
            }
            return
        }
        MainFabPopupHelper.handleItemClick(activity, item.mainFlowEntryAction, MainParentLayout.IN_CHAT_LIST_W6S, entryView)
    }

    /**
     * Fetches what the entries' rules read (the domain's settings, the task scope, the channel
     * permission), then shows the entries again.
     */
    private fun loadEntryRules() {
        // The application context is used so that the background work does not hold the activity.
        val context = requireContext().applicationContext
        // The coroutine is tied to the view's lifecycle, so destroying the view cancels it before
        // refreshEntries would run.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Each fetch is wrapped in runCatching, so a failing one neither stops the next
                // fetch nor keeps the entries from being redrawn.
                runCatching { DomainSettingsService.refreshDomainSettingsSync(context) }
                // first() takes the first value the task-scope flow emits and then stops
                // collecting.
                runCatching { TaskRepository().taskScope(context).first() }
            }
            // join waits for the channel permission query to finish before the entries are redrawn
            // on the main thread.
            ChannelManager.queryRemoteChannelPermission(context).join()
            refreshEntries()
        }
    }

    /** The list under a pull-to-refresh: pulling fetches what others sent since the last fetch. */
    private fun refreshLayout(context: Context) = SmartRefreshLayout(context).apply {
        tag = TAG_REFRESH
        addView(listView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The refresh indicator stops only when the sync calls back.
        setOnRefreshListener { layout -> RoamingMessageService.syncNewMessages(context) { layout.finishRefresh() } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The receiver is registered per view and unregistered in onDestroyView, so a destroyed
        // view gets no broadcasts.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_CHAT_MESSAGE_RECEIVED)
            addAction(ACTION_CHAT_MESSAGE_REFRESH)
        })
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks).forceLoad()
        // The entries are shown first with the rules already known, and again when loadEntryRules
        // finishes.
        refreshEntries()
        loadEntryRules()
    }

    override fun onResume() {
        super.onResume()
        // Resuming rebuilds the sessions and the entries, since either may have changed while
        // another screen was in front.
        refreshSessions()
        WorkStatusManager.checkRefreshSessionsWorkStatusSnapshot()
        refreshEntries()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        // Detaching the adapter unregisters the old RecyclerView's observer. This keeps the
        // adapter field from holding the old view, and lets setHasStableIds run again in the next
        // onCreateView.
        listView.adapter = null
        super.onDestroyView()
    }

    private fun refreshSessions() {
        if (view == null) return
        sessionList.clear()
        // The shared sessions are copied into a CopyOnWriteArraySet before filtering, so the
        // filter works on a snapshot that later changes to the holder do not touch.
        sessionList.addAll(AnonymityHelper.filterAnonymitySessions(true, CopyOnWriteArraySet(ChatSessionDataWrap.getInstance().sessions)))
        // The result of sortAvoidShaking is not used, so any ordering it does is on sessionList
        // itself. It must run before notifyDataSetChanged so the adapter draws that order.
        ChatSessionDataWrap.getInstance().sortAvoidShaking(sessionList)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (sessionList.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val EMPTY_TEXT = "暂无消息"
        const val TAG_EMPTY = "chat_list_empty"
        const val TAG_REFRESH = "chat_list_refresh"

        /**
         * The receiver hears only local broadcasts that carry exactly these action strings.
         */
        private const val ACTION_CHAT_MESSAGE_RECEIVED = "CHAT_MESSAGE_RECEIVED"
        private const val ACTION_CHAT_MESSAGE_REFRESH = "EVENT_CHAT_MESSAGE_REFRESH"

        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = ChatListTabFragment().withTab(tab)
    }
}
