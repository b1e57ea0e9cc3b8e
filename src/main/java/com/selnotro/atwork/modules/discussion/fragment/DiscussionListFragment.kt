/*
 * Shows the login user's groups as a list sorted by name, and opens a group's chat when its row is
 * tapped. onViewCreated sets up the title bar and a DiscussionAdapter over the discussions list,
 * then calls load. load fetches the groups on the IO dispatcher and refills that list back on the
 * main thread. The adapter reads discussions directly, so every change to the list must be
 * followed by a notify. A failed fetch reports the error and leaves the list as it was.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.manager.remoteQueryMyDiscussionsSync
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The groups the user is in, by name; a tap opens the group's chat. */
class DiscussionListFragment : BackHandledFragment(R.layout.fragment_discussion_list) {

    /**
     * Shared by load and the adapter; it is changed only from the main thread, inside the
     * lifecycleScope coroutine.
     */
    private val discussions = ArrayList<Discussion>()
    private lateinit var rvDiscussions: RecyclerView
    private lateinit var tvNoData: TextView

    override fun findViews(view: View) {
        rvDiscussions = view.findViewById(R.id.rv_discussions)
        tvNoData = view.findViewById(R.id.tv_no_data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.my_discussions)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        rvDiscussions.layoutManager = LinearLayoutManager(view.context)
        rvDiscussions.adapter = DiscussionAdapter()
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                // lifecycleScope runs on the main thread, so only this fetch leaves it. The lines
                // after it touch views safely.
                val list = withContext(Dispatchers.IO) { remoteQueryMyDiscussionsSync(ctxApp) }
                discussions.clear()
                // sortedBy puts null names first and compares case-sensitively, so "Zeta" sorts
                // before "alpha".
                discussions.addAll(list.sortedBy { it.mName })
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends when the fragment is destroyed,
                // instead of being reported as an error.
                if (e is CancellationException) throw e
                toastExp(e)
            }
            // This runs after success and failure alike. So on a failed first load the list stays
            // empty and the no-data label shows.
            rvDiscussions.adapter?.notifyDataSetChanged()
            tvNoData.visibility = if (discussions.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun openChat(discussion: Discussion) {
        // The group's session is entered before the chat screen is started for its id.
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(SessionType.Discussion, discussion))
        startActivity(ChatDetailActivity.getIntent(context, discussion.mDiscussionId))
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    private inner class DiscussionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val density = parent.resources.displayMetrics.density
            val row = TextView(parent.context).apply {
                // The row is 56 dp high with 16 dp side padding. At density 2.0 that is 112 px
                // high with 32 px padding.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (56 * density).toInt())
                gravity = Gravity.CENTER_VERTICAL
                setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val discussion = discussions[position]
            (holder.itemView as TextView).text = discussion.mName
            // The listener is set again on every bind, so a recycled row opens the group it now
            // shows.
            holder.itemView.setOnClickListener { openChat(discussion) }
        }

        override fun getItemCount(): Int = discussions.size
    }
}
