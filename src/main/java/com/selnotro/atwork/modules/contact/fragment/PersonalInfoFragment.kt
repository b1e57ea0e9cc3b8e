/*
 * Builds the card in code from the user in its arguments: text rows for the filled-in fields, the
 * work status label with its agent line, and, for anyone but the login user, buttons to chat and
 * to edit the remark. Chatting first enters the user's session and then opens the chat screen;
 * back closes the hosting activity.
 */
package com.selnotro.atwork.modules.contact.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.chat.LabelViewWrapper
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.workStatus.ui.refreshPersonalInfoWorkStatusSnapshotUI
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.contact.activity.ModifyRemarkActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.support.BackHandledFragment

/** A user's card: name, account, phone, e-mail and signature, the work status, and a button to chat with the user. */
class PersonalInfoFragment : BackHandledFragment() {

    /**
     * Read on first use from the arguments; a missing DATA_USER throws, so the fragment cannot be
     * shown without a user.
     */
    private val user: User by lazy { requireArguments().getParcelable<User>(PersonalInfoActivity.DATA_USER)!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Null or empty fields get no row, so a user with only a name and a phone shows two
            // rows.
            listOf(user.showName, user.mUsername, user.mPhone, user.mEmail, user.mSignature)
                .filter { !it.isNullOrEmpty() }
                .forEach { addView(TextView(context).apply { text = it; setPadding(32, 16, 32, 16) }) }
            val workStatusLabel = LabelViewWrapper.create(context)
            // Starts hidden and is handed, with the label, to the status snapshot refresh for this
            // user's id.
            val tvWorkStatusAgent = TextView(context).apply { visibility = View.GONE }
            addView(workStatusLabel.vWorkStatusContainer)
            addView(tvWorkStatusAgent)
            workStatusLabel.refreshPersonalInfoWorkStatusSnapshotUI(tvWorkStatusAgent, user.mUserId)
            // One's own card gets neither the chat button nor the remark button.
            if (!User.isYou(context, user.mUserId)) {
                addView(Button(context).apply {
                    setText(R.string.send_message)
                    setOnClickListener { chat() }
                })
                addView(Button(context).apply {
                    setText(R.string.common_remark_modify)
                    setOnClickListener { startActivity(ModifyRemarkActivity.getIntent(context, user.mUserId, user.mDomainId)) }
                })
            }
        }
    }

    private fun chat() {
        // The user's session is entered before the chat screen is started for the same user id.
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(SessionType.User, user))
        startActivity(ChatDetailActivity.getIntent(context, user.mUserId))
    }

    /**
     * Finishes the host activity and returns true, so the back press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }
}
