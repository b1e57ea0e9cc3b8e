/*
 * Shows the title and rows of a merged message that is looked up synchronously by id from
 * MessageRepository in onViewCreated. Unlike MultiPartDetailFragment, it makes no second fetch:
 * the rows MergedMessages.rowsOf builds from the stored message are all that is shown, and the
 * empty note appears when there are none.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.db.service.repository.MessageRepository

/**
 * The content of a merged message picked while selecting messages to share (argument
 * MERGE_MESSAGE_ID): its title and the messages it merges; a message that is not stored shows the
 * empty note.
 */
class SelectShareMessageDetailFragment : BackHandledFragment(R.layout.fragment_chat_message_list) {

    lateinit var adapter: ChatRowAdapter<Triple<String, String, String>>
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mergeMessageId = arguments?.getString("MERGE_MESSAGE_ID") ?: ""
        // An empty id skips the lookup; message stays null, which gives the fallback title, no
        // rows and the empty note.
        val message = if (mergeMessageId.isEmpty()) null else MessageRepository.getInstance().queryMessageById(mergeMessageId)

        // A message that is not a MultipartChatMessage, or whose title is empty, gets the generic
        // title.
        val title = (message as? MultipartChatMessage)?.mTitle?.takeIf { it.isNotEmpty() } ?: getString(R.string.multi_messages_title)
        view.findViewById<TextView>(R.id.title_bar_common_title).text = title
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }

        // The rows are already triples, so the mapper returns each one unchanged and a tap does
        // nothing.
        adapter = ChatRowAdapter<Triple<String, String, String>>({ it }) {}
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SelectShareMessageDetailFragment.adapter
        }
        val rows = message?.let { MergedMessages.rowsOf(requireContext(), it) } ?: emptyList()
        adapter.update(rows)
        view.findViewById<TextView>(R.id.tv_empty).apply {
            setText(R.string.multi_messages_empty)
            visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
