/*
 * Runs a per-chat search page whose state is held only in view visibility: the type-button group
 * when nothing is searched, otherwise the result list or the no-result note. Typing, the keyboard
 * search action, the search button, the clear icon and the file and link buttons all end in
 * showResult. showResult refreshes the shared adapter and sets visibility by whether the list it
 * gets is null, empty or non-empty. Date and media searches leave for their own activities, and
 * tapping a result goes through openMessage to the chat at that message.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSearchChatContentBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatByCalendarActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatMediaActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.ktx.viewbinding.nonreflection.binding

/**
 * Searches one chat (argument INTENT_SESSION_ID): typed text finds the messages holding it; the
 * type buttons list the chat's files or links, or open the search by date or the media list. A
 * found message opens the chat at that message.
 */
class SearchChatContentFragment : BackHandledFragment(R.layout.fragment_search_chat_content) {

    private val binding by binding(FragmentSearchChatContentBinding::bind)

    /**
     * Must exist before showResult first runs, because showResult updates it; onViewCreated
     * creates it just before the first showResult(null).
     */
    lateinit var adapter: SearchChatResultAdapter
        private set

    private var sessionId = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sessionId = arguments?.getString("INTENT_SESSION_ID") ?: ""
        // Starts with an empty list; results arrive through update.
        adapter = SearchChatResultAdapter(ArrayList()) { openMessage(it) }
        binding.rvSearchedList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSearchedList.adapter = adapter
        // Starts in the nothing-searched state, so the type buttons show.
        showResult(null)

        val etSearch = binding.vTitleBar.etSearchContent
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.vTitleBar.ivIconClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Searches on every edit, so emptying the text with the clear icon also reaches
                // the blank check in search and brings the type buttons back.
                search(s?.toString() ?: "")
            }
        })
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(etSearch.text.toString())
            // Returns true for every action, so the editor action is consumed even when it is not
            // a search.
            true
        }
        binding.tvSearchBtn.setOnClickListener { search(etSearch.text.toString()) }
        binding.vTitleBar.ivIconClear.setOnClickListener { etSearch.setText("") }
        binding.vTitleBar.tvCancel.setOnClickListener { finish() }
        // The watcher is already attached, so setting a preset key runs the search at once.
        arguments?.getString("INTENT_SEARCH_KEY")?.takeIf { it.isNotEmpty() }?.let { etSearch.setText(it) }

        binding.tvTypeFile.setOnClickListener { showResult(ChatMessageSearch.searchByKind(sessionId, ChatMessageSearch.Kind.FILE)) }
        binding.tvTypeLink.setOnClickListener { showResult(ChatMessageSearch.searchByKind(sessionId, ChatMessageSearch.Kind.LINK)) }
        binding.tvTypeDate.setOnClickListener { SearchChatByCalendarActivity.startActivity(requireContext(), sessionId) }
        binding.tvTypeMedia.setOnClickListener { SearchChatMediaActivity.startActivity(requireContext(), sessionId) }
    }

    /** Lists the messages holding text; a blank text shows the type buttons again. */
    fun search(text: String) {
        // Whitespace-only text counts as blank: "  " shows the type buttons and does not search.
        if (text.isBlank()) {
            showResult(null)
            return
        }
        showResult(ChatMessageSearch.searchByText(sessionId, text))
    }

    /** Null: nothing searched (the type buttons show); else the found messages or the no-result note. */
    private fun showResult(found: List<ChatPostMessage>?) {
        // Null becomes an empty list for the adapter, so old rows are cleared when the page
        // returns to the type buttons.
        adapter.update(found ?: emptyList())
        // There are three outcomes. Null shows only the buttons, an empty list shows only the
        // no-result note, and a non-empty list shows only the results. For example, emptyList()
        // sets the group GONE, the list GONE and the note VISIBLE.
        binding.groupSearchType.visibility = if (found == null) View.VISIBLE else View.GONE
        binding.rvSearchedList.visibility = if (found.isNullOrEmpty()) View.GONE else View.VISIBLE
        val noResult = found != null && found.isEmpty()
        binding.llNoResult.visibility = if (noResult) View.VISIBLE else View.GONE
        binding.tvNoResult.visibility = if (noResult) View.VISIBLE else View.GONE
        binding.tvNoResult.setText(R.string.search_chat_no_result)
    }

    private fun openMessage(message: ChatPostMessage) {
        startActivity(ChatDetailActivity.getIntentStandard(requireContext(), sessionId, message.deliveryId))
    }
}
