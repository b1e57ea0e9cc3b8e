/*
 * Parses the message JSON passed in the fragment's arguments with MergedMessages.parse and lists
 * the messages in a RecyclerView through a ChatRowAdapter. When nothing is parsed, an empty-state
 * text is shown instead. The title bar's back button finishes the fragment.
 */
package com.velbevan.workplus.module.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.fragment.ChatRowAdapter
import com.selnotro.atwork.modules.chat.fragment.MergedMessages
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Shows several messages given as message JSON (argument DATA_MESSAGE_ACCUSATION_DETAIL): an
 * array of messages or one merged message, each with its sender, time and content.
 */
class ShowMultiMessagesFragment : BackHandledFragment(R.layout.fragment_chat_message_list) {

    /**
     * Assigned only in onViewCreated; because it is lateinit, reading it before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ChatRowAdapter<ChatPostMessage>
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.multi_messages_title)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }

        // MergedMessages.rowOf builds each row from the fragment's context; the trailing lambda is
        // left empty.
        adapter = ChatRowAdapter<ChatPostMessage>({ MergedMessages.rowOf(requireContext(), it) }) {}
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ShowMultiMessagesFragment.adapter
        }
        val messages = MergedMessages.parse(arguments?.getString("DATA_MESSAGE_ACCUSATION_DETAIL"))
        adapter.update(messages)
        // The empty text is visible only when the parsed list is empty; otherwise it is GONE.
        view.findViewById<TextView>(R.id.tv_empty).apply {
            setText(R.string.multi_messages_empty)
            visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
