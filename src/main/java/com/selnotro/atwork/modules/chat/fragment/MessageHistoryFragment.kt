package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.adapter.MessageHistoryAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.module.chat.activity.BaseMessageHistoryActivity

/**
 * The message history of an app's chat (argument DATA_MESSAGE_HISTORY_VIEW_ACTION), the newest
 * first; the title names the app and the tag the history was opened for.
 */
class MessageHistoryFragment : BackHandledFragment(R.layout.fragment_chat_message_list) {

    private val messageList = ArrayList<ChatPostMessage>()

    var adapter: MessageHistoryAdapter? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val action = arguments?.getParcelable<BaseMessageHistoryActivity.MessageHistoryViewAction>("DATA_MESSAGE_HISTORY_VIEW_ACTION")
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val title = view.findViewById<TextView>(R.id.title_bar_common_title)
        val empty = view.findViewById<TextView>(R.id.tv_empty).apply { setText(R.string.message_history_empty) }
        if (action == null) {
            empty.visibility = View.VISIBLE
            return
        }
        val appName = action.app.getTitleI18n(requireContext()) ?: ""
        title.text = action.selectedTag?.getShowName(requireContext())?.takeIf { it.isNotEmpty() }?.let { "$appName · $it" } ?: appName

        messageList.addAll(ChatMessageSearch.messagesOf(action.app.mAppId))
        adapter = MessageHistoryAdapter(this, messageList, action.app.mainBundle)
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@MessageHistoryFragment.adapter
        }
        empty.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
    }
}
