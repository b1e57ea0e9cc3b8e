/*
 * Builds a chat history list filtered by message kind. onViewCreated takes the session id from the
 * app in the arguments, creates the adapter, adds one filter button per kind, and then shows all
 * messages. Each filter button calls showKind, which queries ChatMessageSearch for the session,
 * replaces the adapter's data, and shows the empty text when the result is empty. The adapter and
 * tvEmpty must be assigned before the first showKind call, or the lateinit access throws.
 */
package com.velbevan.workplus.module.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.fragment.ChatMessageSearch
import com.selnotro.atwork.modules.chat.fragment.ChatRowAdapter
import com.selnotro.atwork.modules.chat.fragment.MergedMessages
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.module.chat.activity.BaseMessageHistoryActivity

/**
 * An app chat's history by type (argument DATA_MESSAGE_HISTORY_VIEW_ACTION): all messages, or
 * only files, links, or images and videos, picked by the buttons above the list; a message opens
 * the chat at it.
 */
class MessageByTypeFragment : BackHandledFragment(R.layout.fragment_chat_message_list) {

    /**
     * Readable from outside but assigned only here, in onViewCreated.
     */
    lateinit var adapter: ChatRowAdapter<ChatPostMessage>
        private set

    /**
     * Stays "" when the arguments carry no action or app, and the queries then run with that empty
     * id.
     */
    private var sessionId = ""
    private lateinit var tvEmpty: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val action = arguments?.getParcelable<BaseMessageHistoryActivity.MessageHistoryViewAction>("DATA_MESSAGE_HISTORY_VIEW_ACTION")
        sessionId = action?.app?.mAppId ?: ""
        view.findViewById<TextView>(R.id.title_bar_common_title).text = action?.app?.getTitleI18n(requireContext()) ?: ""
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        tvEmpty = view.findViewById<TextView>(R.id.tv_empty).apply { setText(R.string.message_history_empty) }

        // The click lambda receives a message and opens the chat detail for this sessionId at that
        // message's deliveryId.
        adapter = ChatRowAdapter<ChatPostMessage>({ MergedMessages.rowOf(requireContext(), it) }) {
            startActivity(ChatDetailActivity.getIntentStandard(requireContext(), sessionId, it.deliveryId))
        }
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@MessageByTypeFragment.adapter
        }
        val filter = view.findViewById<LinearLayout>(R.id.ll_filter)
        // A null kind stands for "all" and is handled by showKind. The buttons appear in the order
        // of this list.
        listOf<Pair<Int, ChatMessageSearch.Kind?>>(
            R.string.message_type_all to null,
            R.string.message_type_file to ChatMessageSearch.Kind.FILE,
            R.string.message_type_link to ChatMessageSearch.Kind.LINK,
            R.string.message_type_media to ChatMessageSearch.Kind.MEDIA
        ).forEach { (label, kind) ->
            filter.addView(TextView(requireContext()).apply {
                setText(label)
                setPadding(24, 16, 24, 16)
                setOnClickListener { showKind(kind) }
            })
        }
        // The initial list holds all messages. This call comes last because it needs both the
        // adapter and tvEmpty.
        showKind(null)
    }

    /** Lists the chat's messages of kind, or all of them for null. */
    fun showKind(kind: ChatMessageSearch.Kind?) {
        // Null goes to messagesOf and any other kind goes to searchByKind, both for the same
        // sessionId.
        val messages = if (kind == null) ChatMessageSearch.messagesOf(sessionId) else ChatMessageSearch.searchByKind(sessionId, kind)
        adapter.update(messages)
        tvEmpty.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
    }
}
