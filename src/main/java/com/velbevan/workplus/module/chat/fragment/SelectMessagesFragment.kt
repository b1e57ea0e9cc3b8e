/*
 * Shows one chat's messages with a checkbox each and returns the ids of the ticked ones.
 * onViewCreated fills messages from messagesOf reversed and seeds selectedIds from the pre-select
 * list, keeping only ids present in messages. A row click calls toggle and redraws that row.
 * toggle and refreshCount keep the confirm label's count and enabled state in step with
 * selectedIds. confirm writes the ids in messages order to the host activity's result and closes.
 */
package com.velbevan.workplus.module.chat.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.fragment.ChatMessageSearch
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ChatMessageHelper

/**
 * Picks messages of one chat (argument DATA_SESSION_ID), oldest first; the ids in
 * DATA_PRE_SELECT_LIST start ticked. Confirming returns the ticked ids, in chat order, as the
 * result extra DATA_SELECT_LIST; confirming with none ticked does nothing.
 */
class SelectMessagesFragment : BackHandledFragment(R.layout.fragment_select_messages) {

    /**
     * Its order is both the display order and the order confirm returns.
     */
    val messages = ArrayList<ChatPostMessage>()
    /**
     * A set, so duplicate ids from the pre-select list collapse into one entry. Its insertion
     * order is not what confirm returns.
     */
    val selectedIds = LinkedHashSet<String>()

    private lateinit var tvConfirm: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sessionId = arguments?.getString("DATA_SESSION_ID") ?: ""
        // Takes the session's messages reversed; an empty session id still runs the query.
        messages.addAll(ChatMessageSearch.messagesOf(sessionId).reversed())
        val known = messages.map { it.deliveryId }.toSet()
        // Drops pre-selected ids that match no loaded message, so the count only ever counts rows
        // the user can see.
        arguments?.getStringArrayList("DATA_PRE_SELECT_LIST")?.filter { it in known }?.let { selectedIds.addAll(it) }

        tvConfirm = view.findViewById(R.id.tv_select_messages_confirm)
        view.findViewById<TextView>(R.id.tv_select_messages_cancel).setOnClickListener { finish() }
        tvConfirm.setOnClickListener { confirm() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_select_messages)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = Adapter()
        // Sets the label from the pre-selection, so two valid pre-selected ids start as
        // "<confirm>(2)" and enabled.
        refreshCount()
    }

    /** Ticks or unticks the message at position. */
    fun toggle(position: Int) {
        val id = messages[position].deliveryId
        // remove returns false when the id was absent, and then it is added, so a single call
        // flips the state.
        if (!selectedIds.remove(id)) selectedIds.add(id)
        refreshCount()
    }

    /** Returns the ticked ids in chat order; false when none is ticked. */
    fun confirm(): Boolean {
        if (selectedIds.isEmpty()) return false
        // Orders by messages, not by tick order. With messages [a, b, c] and c ticked before a,
        // the result is [a, c].
        val ids = ArrayList(messages.map { it.deliveryId }.filter { it in selectedIds })
        // The result is set on the host activity before finish, so the caller sees it when the
        // activity ends.
        mActivity.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("DATA_SELECT_LIST", ids))
        finish()
        return true
    }

    private fun refreshCount() {
        tvConfirm.text = "${getString(R.string.confirm)}(${selectedIds.size})"
        // Disabled at zero, matching confirm's early return.
        tvConfirm.isEnabled = selectedIds.isNotEmpty()
    }

    private inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.cb_select_message)
        val tvName: TextView = view.findViewById(R.id.tv_select_message_name)
        val tvContent: TextView = view.findViewById(R.id.tv_select_message_content)
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_message, parent, false))

        override fun getItemCount(): Int = messages.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val message = messages[position]
            holder.tvName.text = ChatMessageHelper.getReadableNameShow(holder.itemView.context, message)
            holder.tvContent.text = message.searchAbleString
            // Set on every bind because holders are recycled and would otherwise keep another
            // row's tick.
            holder.checkBox.isChecked = message.deliveryId in selectedIds
            holder.itemView.setOnClickListener {
                // Reads the position when the click happens, not when the row was bound, then
                // redraws that row so its checkbox shows the new state.
                toggle(holder.bindingAdapterPosition)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }
}
