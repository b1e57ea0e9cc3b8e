/*
 * Lets the user tick bots in a list and hands the ticked ones back to the calling activity as its
 * result. onViewCreated copies the argument list into bots, and the adapter is built on that same
 * list. A tap flips select on one element and rebinds its row. selectedBots and submit read those
 * same flags.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.adpater.DiscussionSelectBotRvAdapter
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The bots page of the member-or-bot picker: the bots given under "DATA_BOT_LIST"; a tap picks or
 * unpicks one, and [submit] gives the picked bots back under "DATA_BOT_LIST".
 */
class DiscussionSelectBotFragment : BackHandledFragment(R.layout.fragment_discussion_select_bot) {

    private val bots = arrayListOf<Bot>()

    private lateinit var adapter: DiscussionSelectBotRvAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or list leaves bots empty, so the page shows no rows.
        arguments?.getParcelableArrayList<Bot>("DATA_BOT_LIST")?.let { bots.addAll(it) }
        adapter = DiscussionSelectBotRvAdapter(bots)
        adapter.setOnItemClickListener { _, _, position ->
            bots[position].select = !bots[position].select
            // The flag lives on the Bot itself, so rebinding just this row is enough to show the
            // new state.
            adapter.notifyItemChanged(position)
        }
        (view as RecyclerView).apply {
            // The layout's root view is taken to be the RecyclerView, and the cast fails if it is
            // not.
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DiscussionSelectBotFragment.adapter
        }
    }

    /**
     * Keeps list order. With nothing ticked it is empty, and submit still returns RESULT_OK with
     * an empty list.
     */
    fun selectedBots(): List<Bot> = bots.filter { it.select }

    fun submit() {
        val intent = Intent().putParcelableArrayListExtra("DATA_BOT_LIST", ArrayList(selectedBots()))
        requireActivity().setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
