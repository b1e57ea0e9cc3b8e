/*
 * Runs a search screen built in code: a text field, and below it one scrolling column that holds a
 * result list, a hidden heading and a list of chats whose messages match. Each edit starts a new
 * search() that cancels the previous one, clears the processor and both lists, then fills them in
 * stages on the view's lifecycle scope. The stages are matching group chats from the sessions
 * held, remarks looked up on IO, per-chat message hit counts, and then server employees and app
 * menus. Each stage's batch goes through the processor, and the list it returns replaces the shown
 * results. A tap on either list goes to SearchHelper with the current key.
 */
package com.selnotro.atwork.modules.search.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.api.sdk.Employee.requestModel.SearchEmployeePost
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryEmployeeListResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatMessageSearch
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.modules.contact.service.UserRemarkService
import com.selnotro.atwork.modules.search.SearchResultProcessor
import com.selnotro.atwork.modules.search.adapter.SearchResultListAdapter
import com.selnotro.atwork.modules.search.adapter.SessionSearchAdapter
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.selnotro.atwork.modules.search.model.rule.SearchRule
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.db.service.repository.OrganizationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The search screen: the typed key finds groups (the group chats held), users (by remark on the
 * device, employees of the login organisations on the server) and apps (their menus on the
 * server), one list in the processor's order, and the chats whose messages hold the key. A tap
 * opens the result (a chat found by its messages opens the search in that chat with the key).
 */
class SearchFragment : BackHandledFragment() {

    /**
     * Created in onCreateView and given its text listener in onViewCreated, so callers may read it
     * only after the view exists.
     */
    lateinit var searchInput: EditText
        private set

    /**
     * Collects the batches of one search across its addResultsAndProcess calls; search() clears it
     * first so hits for an earlier key never merge into a new one.
     */
    private val processor = SearchResultProcessor()
    /**
     * The same list object the result adapter was given; showResults refills it in place instead
     * of replacing it, so the adapter keeps seeing it.
     */
    private val results = ArrayList<ShowListItem>()
    /**
     * Held by the message adapter and indexed by the click listener's position, so it must match
     * what the adapter shows.
     */
    private val messageResults = ArrayList<SearchMessageItem>()
    private lateinit var resultAdapter: SearchResultListAdapter
    private lateinit var messageAdapter: SessionSearchAdapter
    private lateinit var messageTitle: TextView
    /**
     * The text of the latest search; open() passes it on and showMessages hands it to the message
     * rows.
     */
    private var key = ""
    /**
     * The running search; cancelling it at the next search stops it at its next withContext, so
     * its later results never reach the lists.
     */
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        searchInput = EditText(context).apply {
            setHint(R.string.action_search)
            setSingleLine()
        }
        // The adapter is built over the shared results list; setKey later gives it each search's
        // text.
        resultAdapter = SearchResultListAdapter(requireActivity(), this, results, false)
        // DEFAULT makes a tap open the result instead of picking it.
        resultAdapter.setSearchAction(SearchAction.DEFAULT)
        resultAdapter.setOnMainHandleClickListener(object : SearchResultListAdapter.OnMainHandleClickListener {
            override fun onItemRefresh(searchListItemView: SearchListItemView, realPosition: Int, showListItem: ShowListItem) {}

            // Only a plain tap acts; refresh and child taps do nothing here.
            override fun onItemClick(realPosition: Int, showListItem: ShowListItem) = open(showListItem)

            override fun onItemChildClick(realPosition: Int, childPosition: Int, showListItem: ShowListItem) {}
        })
        // Starts with an empty key; showMessages supplies the real key with every refill.
        messageAdapter = SessionSearchAdapter(this, messageResults, key, emptyArray())
        messageAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int -> open(messageResults[position]) }
        messageTitle = TextView(context).apply {
            setText(R.string.search_chat_messages)
            // Stays hidden until a search finds at least one chat by its messages.
            visibility = View.GONE
            // Padding is in raw pixels.
            setPadding(32, 16, 32, 16)
        }
        val lists = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(list(context, resultAdapter))
            addView(messageTitle)
            addView(list(context, messageAdapter))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchInput, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Zero height with weight 1 gives the scroll area all the height left under the field.
            addView(NestedScrollView(context).apply { addView(lists) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit with trimmed text, so typing only spaces counts as an empty
            // search and clears the lists.
            override fun afterTextChanged(s: Editable?) = search(s?.toString()?.trim() ?: "")
        })
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * Nested scrolling is off so the outer NestedScrollView scrolls both lists as one.
     */
    private fun list(context: Context, adapter: RecyclerView.Adapter<*>) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
        this.adapter = adapter
    }

    /**
     * Always DEFAULT with no select action, so opening never closes this screen; the key lets a
     * chat found by messages open its search with the same words.
     */
    private fun open(item: ShowListItem) = SearchHelper.handleSearchResultCommonClick(requireActivity(), key, item, SearchAction.DEFAULT, null)

    /** Searches [text]: local results show at once, the server's as they come. */
    private fun search(text: String) {
        // The key is set before anything else so that open() and showMessages already use the new
        // text.
        key = text
        searchJob?.cancel()
        // The old job is cancelled before the processor and lists are cleared, so a stale stage
        // cannot refill them afterwards.
        processor.clear()
        resultAdapter.setKey(text)
        showResults(emptyList())
        showMessages(emptyList())
        // An empty key stops after the clearing, which leaves both lists empty and the heading
        // hidden.
        if (text.isEmpty()) {
            return
        }
        val context = requireContext().applicationContext
        // lifecycleScope runs on the main thread and is cancelled when the view is destroyed; only
        // the withContext blocks move work onto IO.
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            // A copy of the held sessions passed through AnonymityHelper; both the group filter
            // and the message count use this one snapshot.
            val sessions = AnonymityHelper.filterAnonymitySessions(true, CopyOnWriteArraySet(ChatSessionDataWrap.getInstance().sessions))
            // Only discussion sessions whose localised title contains the key, ignoring case,
            // count; a null title never matches. For example, "dev" matches "Mobile Dev Team".
            val groups = sessions.filter { it.isDiscussionType && it.getTitleI18n(context)?.contains(text, ignoreCase = true) == true }
            // The local groups show before any IO work starts.
            showResults(processor.addResultsAndProcess(SearchContent.SEARCH_ALL, SearchRule.LOCAL, groups))
            // A failure here yields no remarks instead of ending the search.
            val remarks = withContext(Dispatchers.IO) { runCatching { UserRemarkService.searchUsersByRemarkLocalSync(context, text) }.getOrDefault(emptyList()) }
            showResults(processor.addResultsAndProcess(SearchContent.SEARCH_ALL, SearchRule.REMARK, remarks))
            // Every session, not only the groups, is searched; a chat with zero hits is dropped,
            // and one with 3 hits becomes SearchMessageItem(session, 3).
            val messages = withContext(Dispatchers.IO) {
                sessions.mapNotNull { session ->
                    ChatMessageSearch.searchByText(session.identifier, text).size.takeIf { it > 0 }?.let { SearchMessageItem(session, it) }
                }
            }
            showMessages(messages)
            // The employee request and the app menus each fall back to an empty list on failure,
            // and the two arrive as one REMOTE batch.
            val employees = withContext(Dispatchers.IO) { runCatching { searchEmployeesSync(context, text) }.getOrDefault(emptyList()) }
            val apps = runCatching { AppManager.getInstance().searchMenusResultRemote(context, text) }.getOrDefault(emptyList())
            showResults(processor.addResultsAndProcess(SearchContent.SEARCH_ALL, SearchRule.REMOTE, employees + apps))
        }
    }

    /** The employees of the login user's organisations that the server finds by [text]. */
    private fun searchEmployeesSync(context: Context, text: String): List<ShowListItem> {
        // Asks for all organisations the user is logged into at once.
        val post = SearchEmployeePost().apply {
            mOrgCode = OrganizationRepository.getInstance().queryLoginOrgCodeListSync(context)
            query = text
        }
        val result = EmployeeSyncNetService.getInstance().searchEmployees(context, post)
        // A failed request yields no employees.
        if (!result.isNetSuccess) {
            return emptyList()
        }
        // Parses the raw JSON into the response, stores it on the result and reads it back; a
        // wrong type or a missing list gives an empty list.
        result.result(NetGsonHelper.fromNetJson(result.result, QueryEmployeeListResponse::class.java))
        return (result.resultResponse as? QueryEmployeeListResponse)?.employeeList.orEmpty()
    }

    /**
     * Replaces the whole list and redraws every row, because each processor call returns the full
     * merged list.
     */
    private fun showResults(found: List<ShowListItem>) {
        results.clear()
        results.addAll(found)
        resultAdapter.notifyDataSetChanged()
    }

    private fun showMessages(found: List<SearchMessageItem>) {
        messageResults.clear()
        messageResults.addAll(found)
        // The key is passed again with the data because the adapter kept the one it had at
        // creation.
        messageAdapter.setData(messageResults, key, emptyArray())
        // The heading shows only when at least one chat matched.
        messageTitle.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
    }
}
