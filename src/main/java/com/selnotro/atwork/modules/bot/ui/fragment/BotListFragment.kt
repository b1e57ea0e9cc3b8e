/*
 * Loads the conversation's bots together with every accessible bot app and merges them into one
 * flat list of section titles, bot rows and a webhook entry. That list is shown in a RecyclerView
 * whose adapter shares the rows list. Loading starts with a server query in onViewCreated. Each
 * add or remove runs through BotManager behind a progress dialog and, on success, reloads from the
 * server. Errors from every flow go to ErrorHandleUtil, and all flows are collected in
 * lifecycleScope, so they end with the fragment.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.toBot
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.activity.AddWebhookActivity
import com.selnotro.atwork.modules.bot.ui.adpater.BotListRvAdapter
import com.selnotro.atwork.modules.bot.ui.adpater.ItemBotClick
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * A conversation's bots: those added (owners and admins may remove them), then the bots that may
 * be added, and for owners and admins the entry that adds a webhook bot.
 */
class BotListFragment : BackHandledFragment(R.layout.fragment_bot_list), ItemBotClick {

    /**
     * The SourceContext argument is required and is stored under its class name; if it is absent,
     * the first use throws.
     */
    private val conversationContext: SourceContext by lazy {
        arguments?.getParcelable<SourceContext>(SourceContext::class.java.toString())!!
    }

    private val ownerOrAdmin: Boolean by lazy { arguments?.getBoolean("DATA_OWNER_OR_ADMIN") ?: false }

    private val rows = arrayListOf<Bot>()

    private lateinit var adapter: BotListRvAdapter

    private lateinit var progressDialog: ProgressDialogHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = ProgressDialogHelper(requireActivity())
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.bot_list)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }

        // The adapter holds the rows list itself, so showRows updates that list in place rather
        // than handing over a new one.
        adapter = BotListRvAdapter(rows, ownerOrAdmin, conversationContext)
        adapter.setBotOnItemClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_bot_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@BotListFragment.adapter
        }
        loadBots(true)
    }

    /** The conversation's bots (from the server when [remote]) beside every bot that may be added. */
    private fun loadBots(remote: Boolean) {
        // A context without a source id or participant type loads nothing and leaves the list as
        // it is.
        val participantId = conversationContext.sourceId ?: return
        val participantType = conversationContext.sourceParticipantType?.stringValue() ?: return
        // combine emits once both flows have a value, and again whenever either one emits,
        // rebuilding the rows from the newest pair.
        BotManager.queryConversationBotsOrNullFlow(requireContext(), participantId, participantType, remote, ownerOrAdmin)
            .combine(BotManager.queryAllAccessBotAppsFlow()) { added, accessApps ->
                buildRows(added, accessApps.map { toBot(it) })
            }
            .onEach { showRows(it) }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * Title rows and the webhook entry are Bot objects marked by titleContent or webhookBotEnter.
     * For example, with A added and A and B accessible, the result is [added title, A, not-added
     * title, B], followed by the webhook entry for owners and admins. A is left out of the second
     * section because its id is already among the added bots.
     */
    private fun buildRows(added: List<Bot>, accessible: List<Bot>): List<Bot> {
        val result = arrayListOf<Bot>()
        if (added.isNotEmpty()) {
            result.add(Bot(titleContent = getString(R.string.bot_added)))
            result.addAll(added)
        }
        val notAdded = accessible.filter { bot -> added.none { it.id == bot.id } }
        if (notAdded.isNotEmpty()) {
            result.add(Bot(titleContent = getString(R.string.bot_not_added)))
            result.addAll(notAdded)
        }
        if (ownerOrAdmin) {
            result.add(Bot(webhookBotEnter = true).apply { botInfo.type = BotUI.WEBHOOKTYPE })
        }
        return result
    }

    private fun showRows(list: List<Bot>) {
        rows.clear()
        rows.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * A successful add reloads the whole list from the server instead of editing one row.
     * onCompletion closes the dialog on success and on failure alike.
     */
    override fun addBot(bot: Bot, position: Int) {
        BotManager.addBot(requireContext(), bot, conversationContext)
            .onStart { progressDialog.show() }
            .onEach { loadBots(true) }
            .onCompletion { progressDialog.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * Follows the same flow as addBot: progress dialog, server reload on success, and errors
     * passed to ErrorHandleUtil.
     */
    override fun removeBot(bot: Bot, position: Int) {
        BotManager.removeBot(requireContext(), bot, conversationContext)
            .onStart { progressDialog.show() }
            .onEach { loadBots(true) }
            .onCompletion { progressDialog.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * Opens the add-webhook screen for this conversation; nothing is reloaded here.
     */
    override fun addWebhookBot(bot: Bot, position: Int) {
        AddWebhookActivity.startActivity(requireContext(), conversationContext)
    }
}
