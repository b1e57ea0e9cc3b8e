/*
 * Shows the messages inside a merged message as rows. It first renders the rows
 * MergedMessages.rowsOf builds from the message as passed in. When a MultipartChatMessage has no
 * inline list but has a file id, it fetches the list on the IO dispatcher, stores it in the
 * message and renders again. The coroutine runs in the view lifecycle's scope, so it stops if the
 * view is destroyed before the query returns.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The page of MultiPartDetailActivity: the rows of its message (see [MergedMessages.rowsOf]). */
class MultiPartDetailFragment : BackHandledFragment(R.layout.fragment_chat_message_list) {

    lateinit var adapter: ChatRowAdapter<Triple<String, String, String>>
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one that is not a ChatPostMessage, leaves message null, which
        // gives the fallback title, no rows and the empty note.
        val message = arguments?.getSerializable(MultiPartDetailActivity.DATA_MESSAGE) as? ChatPostMessage
        val title = (message as? MultipartChatMessage)?.mTitle?.takeIf { it.isNotEmpty() } ?: getString(R.string.multi_messages_title)
        view.findViewById<TextView>(R.id.title_bar_common_title).text = title
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }

        // The rows are already triples, so the mapper returns each one unchanged and a tap does
        // nothing.
        adapter = ChatRowAdapter<Triple<String, String, String>>({ it }) {}
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@MultiPartDetailFragment.adapter
        }
        val rows = message?.let { MergedMessages.rowsOf(requireContext(), it) } ?: emptyList()
        adapter.update(rows)
        val empty = view.findViewById<TextView>(R.id.tv_empty).apply {
            setText(R.string.multi_messages_empty)
            visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
        // a received message holds only its summary: its messages are in its uploaded file
        if (message is MultipartChatMessage && message.mMsgList.isEmpty() && message.mFileId.isNotEmpty()) {
            // Taken once here; the coroutine uses this reference and does not call requireContext
            // later.
            val context = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                val messages = withContext(Dispatchers.IO) { MultipartMsgHelper.queryMessagesSync(context, message) }
                // An empty result leaves the first render and the empty note unchanged.
                if (messages.isEmpty()) return@launch
                // Writing the list into the message means any later rowsOf call on this same
                // object sees the fetched messages.
                message.mMsgList = messages
                adapter.update(MergedMessages.rowsOf(context, message))
                empty.visibility = View.GONE
            }
        }
    }
}
