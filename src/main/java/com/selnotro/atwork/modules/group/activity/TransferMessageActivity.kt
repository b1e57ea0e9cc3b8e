/*
 * Lets the user tick recent chats and send an action's messages to them. The action comes from the
 * intent. Sessions are copied from the chat list, sorted, and filtered into [sessions], which
 * backs both the list adapter and selectedSessions, so row positions and list indexes always
 * match. Each row click recounts the ticks to update the send button. Send opens a preview dialog
 * for the ticked chats only when the action carries messages.
 */
package com.selnotro.atwork.modules.group.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.service.SelectToHandleActionService
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.component.forwardDialog.ForwardMessageDialog

/**
 * Picks the chats to send (or forward) the action's messages to, from the recent chats (the chat
 * they come from is left out); "发送" previews the messages for the picked chats, whose send sends them and closes the screen.
 */
class TransferMessageActivity : BaseActivity() {

    companion object {
        const val DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context, action: TransferMessageControlAction): Intent =
            Intent(context, TransferMessageActivity::class.java).putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, action)
    }

    lateinit var action: TransferMessageControlAction
        private set

    /** The chats offered, newest first (top ones first). */
    val sessions = ArrayList<Session>()

    lateinit var listView: ListView
        private set

    lateinit var sendView: TextView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty action with no messages, so send never opens the dialog.
        action = intent.getParcelableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION) ?: TransferMessageControlAction()

        // Sorting works on a new mutable copy, not on the wrapper's list.
        val all = ChatSessionDataWrap.getInstance().sessionList.toMutableList()
        ChatSessionDataWrap.getInstance().sortAvoidShaking(all)
        // Drops chats with an empty identifier. When sourceSession is null, the comparison is
        // against null, so every remaining chat stays.
        sessions.addAll(all.filter { it.identifier.isNotEmpty() && it.identifier != action.sourceSession?.identifier })

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        sendView = TextView(this)
        sendView.text = "发送"
        sendView.setPadding(32, 32, 32, 32)
        sendView.setOnClickListener { send() }
        root.addView(sendView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        listView = ListView(this)
        // The ListView tracks ticks by row position; selectedSessions maps those positions back to
        // [sessions].
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = object : ArrayAdapter<Session>(this, android.R.layout.simple_list_item_multiple_choice, sessions) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as CheckedTextView
                val session = sessions[position]
                // Falls back to the identifier when the name is null or empty.
                view.text = session.name?.takeIf { it.isNotEmpty() } ?: session.identifier
                return view
            }
        }
        // The ListView has already toggled the clicked row when this listener runs, so the count
        // is current.
        listView.setOnItemClickListener { _, _, _, _ -> refreshSendView() }
        // Zero height with weight 1 lets the list fill the space under the send row.
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        // Starts disabled, since nothing is ticked yet.
        refreshSendView()
    }

    /** The chats ticked now, in the list's order. */
    fun selectedSessions(): List<Session> {
        // Positions never ticked read as false here.
        val checked = listView.checkedItemPositions
        return sessions.filterIndexed { index, _ -> checked.get(index) }
    }

    private fun refreshSendView() {
        val count = selectedSessions().size
        sendView.isEnabled = count > 0
        // For example, three ticked chats show "发送(3)".
        sendView.text = if (count > 0) "发送($count)" else "发送"
    }

    private fun send() {
        val messages = action.sendMessageList
        val selected = selectedSessions()
        // With no messages or no ticked chats, the click does nothing.
        if (messages.isNullOrEmpty() || selected.isEmpty()) return
        // The preview is set up before the dialog is shown.
        ForwardMessageDialog(this, selected).apply { showPreviewMessageUI(action) }.show()
    }
}
