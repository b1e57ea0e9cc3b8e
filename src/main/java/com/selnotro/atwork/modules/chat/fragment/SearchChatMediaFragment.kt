/*
 * Lists one chat's media messages, fetched once when the view is created with
 * ChatMessageSearch.searchByKind and Kind.MEDIA; nothing refreshes it afterwards. The session id
 * read from the arguments is captured by the click callback, so each row opens the chat detail at
 * that message's deliveryId.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSearchChatMediaBinding
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.ktx.viewbinding.nonreflection.binding

/**
 * The images and videos of one chat (argument INTENT_SESSION_ID), the newest first; one opens the
 * chat at that message.
 */
class SearchChatMediaFragment : BackHandledFragment(R.layout.fragment_search_chat_media) {

    private val binding by binding(FragmentSearchChatMediaBinding::bind)

    lateinit var adapter: SearchChatResultAdapter
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sessionId = arguments?.getString("INTENT_SESSION_ID") ?: ""
        binding.titleBar.titleBarCommonTitle.setText(R.string.search_chat_media_title)
        binding.titleBar.titleBarCommonBack.setOnClickListener { finish() }
        // The function group is hidden, so this page only lists results.
        binding.viewFunctionGroup.visibility = View.GONE
        adapter = SearchChatResultAdapter(ArrayList()) {
            startActivity(ChatDetailActivity.getIntentStandard(requireContext(), sessionId, it.deliveryId))
        }
        binding.rvMediaList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMediaList.adapter = adapter
        // An empty result leaves the list empty; this page sets no empty note.
        adapter.update(ChatMessageSearch.searchByKind(sessionId, ChatMessageSearch.Kind.MEDIA))
    }
}
