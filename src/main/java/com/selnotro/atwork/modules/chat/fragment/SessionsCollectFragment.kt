/*
 * Lists the sessions that one collection entry gathers. onViewCreated reads the collect type and
 * domain id, picks the title from the type, and fills a ChatRowAdapter with the result of
 * collectedSessions. collectedSessions filters ChatSessionDataWrap's session list with
 * CollectType.collects and hands the filtered copy to sortAvoidShaking. The list is built once and
 * does not follow later session changes.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.CollectType
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.TimeViewUtil

/**
 * The sessions gathered under one entry (arguments DATA_COLLECT_TYPE, DATA_SOURCE_DOMAIN_ID): top
 * sessions first, then the newest; a session opens its chat.
 */
class SessionsCollectFragment : BackHandledFragment(R.layout.fragment_chat_message_list) {

    lateinit var adapter: ChatRowAdapter<Session>
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-CollectType argument falls back to APP, and a missing domain id becomes
        // empty.
        val collectType = arguments?.getSerializable("DATA_COLLECT_TYPE") as? CollectType ?: CollectType.APP
        val domainId = arguments?.getString("DATA_SOURCE_DOMAIN_ID") ?: ""
        // Only APP gets the app title; every other type gets the domain title.
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(
            if (collectType == CollectType.APP) R.string.sessions_collect_app_title else R.string.sessions_collect_domain_title
        )
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }

        // Each session becomes a row of name, readable last time and last message text; a tap
        // opens its chat by identifier.
        adapter = ChatRowAdapter({ session ->
            Triple(session.name, TimeViewUtil.getSimpleUserCanViewTime(requireContext(), session.lastTimestamp), session.lastMessageText)
        }) { session ->
            startActivity(ChatDetailActivity.getIntent(requireContext(), session.identifier))
        }
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SessionsCollectFragment.adapter
        }
        val sessions = collectedSessions(collectType, domainId)
        adapter.update(sessions)
        view.findViewById<TextView>(R.id.tv_empty).apply {
            setText(R.string.sessions_collect_empty)
            visibility = if (sessions.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /** The login user's sessions that the collection gathers, in the chat list's order. */
        fun collectedSessions(collectType: CollectType, domainId: String): List<Session> {
            // Sorting is done on this filtered copy, not on the wrap's own sessionList.
            val sessions = ChatSessionDataWrap.getInstance().sessionList.filter { collectType.collects(it, domainId) }.toMutableList()
            // The return value of sortAvoidShaking is not used, so the order returned is the order
            // left in this list.
            ChatSessionDataWrap.getInstance().sortAvoidShaking(sessions)
            return sessions
        }
    }
}
