/*
 * Shows an app's published messages in a paged list. onViewCreated reads the view action, sets the
 * title, builds the adapter over the fragment-owned messageList, and registers the view model
 * observer before the first loadHistoryMessage call. Each list the view model posts replaces
 * messageList entirely and redraws it. Later pages are requested through onLoadMoreRequested,
 * which reuses the same request object; the adapter's shouldLoadMore decides whether another load
 * is started or loading more ends.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.message.model.QueryMessageHistoryRequest
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.adapter.MessageHistoryAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.module.chat.activity.BaseMessageHistoryActivity
import com.velbevan.workplus.module.chat.vm.ServiceMainVM
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter

/**
 * The messages an app (service account) published (argument DATA_MESSAGE_HISTORY_VIEW_ACTION),
 * the newest first, page by page, only those of the action's tag when it has one; the title names
 * the app and the tag.
 */
class MessageHistoryFragment : BackHandledFragment(R.layout.fragment_chat_message_list), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The adapter reads this list directly, and the observer clears and refills it, so the adapter
     * always shows the view model's latest full list.
     */
    private val messageList = ArrayList<ChatPostMessage>()

    /**
     * Stays null when the action argument is missing, which is why onLoadMoreRequested returns
     * early on null.
     */
    var adapter: MessageHistoryAdapter? = null
        private set

    private val viewModel by lazy { ViewModelProvider(this)[ServiceMainVM::class.java] }

    /**
     * Assigned only in the branch that also creates the adapter, so it is set whenever
     * onLoadMoreRequested gets past its null check.
     */
    private lateinit var request: QueryMessageHistoryRequest

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val action = arguments?.getParcelable<BaseMessageHistoryActivity.MessageHistoryViewAction>("DATA_MESSAGE_HISTORY_VIEW_ACTION")
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val title = view.findViewById<TextView>(R.id.title_bar_common_title)
        val empty = view.findViewById<TextView>(R.id.tv_empty).apply { setText(R.string.message_history_empty) }
        // Without an action there is nothing to query: the empty note shows, and no adapter,
        // request or observer is set up.
        if (action == null) {
            empty.visibility = View.VISIBLE
            return
        }
        val appName = action.app.getTitleI18n(requireContext()) ?: ""
        // For example, app "HR" with tag "Notice" gives "HR · Notice"; no tag, or a tag with an
        // empty name, gives just "HR".
        title.text = action.selectedTag?.getShowName(requireContext())?.takeIf { it.isNotEmpty() }?.let { "$appName · $it" } ?: appName

        val list = view.findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = MessageHistoryAdapter(this, messageList, action.app.mainBundle).apply {
            setOnLoadMoreListener(this@MessageHistoryFragment, list)
        }
        list.adapter = adapter
        // With no selected tag, an empty tagId is passed.
        request = QueryMessageHistoryRequest(orgId = action.app.mOrgId, appId = action.app.mAppId, tagId = action.selectedTag?.tagId ?: "")
        // Each posted list replaces the whole displayed list instead of being appended, and the
        // empty note follows the new size.
        viewModel.messageList.observe(viewLifecycleOwner) {
            messageList.clear()
            messageList.addAll(it)
            adapter?.notifyDataSetChanged()
            empty.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.loadHistoryMessage(requireContext(), request, adapter)
    }

    override fun onLoadMoreRequested() {
        val adapter = adapter ?: return
        // loadMoreComplete runs right after the load is started, not when its result arrives; when
        // shouldLoadMore is false, loadMoreEnd(true) ends loading more instead.
        if (adapter.shouldLoadMore) {
            viewModel.loadHistoryMessage(requireContext(), request, adapter)
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd(true)
        }
    }
}
