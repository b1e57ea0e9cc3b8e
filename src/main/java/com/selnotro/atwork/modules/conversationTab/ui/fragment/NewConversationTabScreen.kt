/*
 * Reads the session, folder, tab and app name from the arguments once the view exists, then fits
 * the form: the title says new or edit, and the address field shows only for link tabs. save
 * checks the fields, builds the server's tab model, either new or from the edited tab's fields,
 * and sends it. On success it broadcasts REFRESH_CONVERSATION_TAB and closes.
 */
package com.selnotro.atwork.modules.conversationTab.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.conversationTab.Settings as ApiSettings
import com.selnotro.atwork.api.sdk.conversationTab.model.Tab as ApiTab
import com.selnotro.atwork.databinding.FragmentNewConversationTabBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.utils.RegSchemaHelper
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.ktx.viewbinding.nonreflection.binding

/**
 * Adds a link tab to a chat, or edits a tab (argument CONVERSATION_TAB). Arguments:
 * CONVERSATION_TAB_SESSION, CONVERSATION_TAB_PARENT_ID (the folder, empty at the top level) and
 * CONVERSATION_TAB_APP_NAME (an app tab's name). Saving needs a name, and a web address for a link
 * tab; the page closes once the server has the tab.
 */
class NewConversationTabFragment : BackHandledFragment(R.layout.fragment_new_conversation_tab) {

    private val binding: FragmentNewConversationTabBinding by binding(FragmentNewConversationTabBinding::bind)

    private var session: Session? = null
    private var parentId = ""
    private var tab: Tab? = null

    /**
     * A new tab counts as a link tab; an edited tab counts as one only when its type is "url".
     */
    private val isLinkTab: Boolean get() = tab == null || tab!!.type == TYPE_URL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        session = arguments?.getParcelable("CONVERSATION_TAB_SESSION")
        parentId = arguments?.getString("CONVERSATION_TAB_PARENT_ID") ?: ""
        tab = arguments?.getParcelable("CONVERSATION_TAB")
        val appName = arguments?.getString("CONVERSATION_TAB_APP_NAME") ?: ""

        binding.vTitleView.titleBarCommonTitle.text =
            getString(if (tab == null) R.string.new_conversation_tab_title else R.string.edit_conversation_tab_title)
        binding.vTitleView.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vTitleView.titleBarCommonRightText.text = getString(R.string.save)
        binding.vTitleView.titleBarCommonBack.setOnClickListener { finish() }
        binding.vTitleView.titleBarCommonRightText.setOnClickListener { save() }

        binding.etTabName.hint = getString(R.string.conversation_tab_name_hint)
        binding.etEditTabName.hint = getString(R.string.conversation_tab_link_hint)
        binding.rvData.visibility = View.GONE
        binding.llAddLink.visibility = View.GONE
        binding.viewPopTranslating.visibility = View.GONE
        binding.etEditTabName.visibility = if (isLinkTab) View.VISIBLE else View.GONE

        tab?.let {
            // An app tab's name from the arguments wins over the tab's localised title; when that
            // name is empty, the title is used.
            binding.etTabName.setText(appName.ifEmpty { it.i18nTitle })
            binding.etEditTabName.setText(getUrlValue(it))
        }
    }

    /** Sends the tab; false when the name is blank or a link tab's address is not a web address. */
    fun save(): Boolean {
        // Without a session nothing is sent and false is returned, with no toast.
        val currentSession = session ?: return false
        val name = binding.etTabName.text.toString().trim()
        val url = binding.etEditTabName.text.toString().trim()
        if (name.isEmpty()) {
            toast(R.string.conversation_tab_name_empty)
            return false
        }
        // Only link tabs need a valid address; other tabs save whatever text the hidden field
        // holds.
        if (isLinkTab && !RegSchemaHelper.isUrlLink(url)) {
            toast(R.string.conversation_tab_link_invalid)
            return false
        }
        val editing = tab
        val request = if (editing == null) {
            // A new tab's id is "url" plus the current millis, e.g. url1234 at millis 1234, and
            // its only setting is the address; the English and traditional titles and the icon
            // stay empty.
            ApiTab(TYPE_URL + System.currentTimeMillis(), TYPE_URL, name, "", "", "", parentId,
                mutableListOf(ApiSettings(KEY_URL, url)))
        } else {
            // Keeps every setting of the edited tab except, for link tabs, its url entries, then
            // adds the new address, so a link tab ends with exactly one url setting and other tabs
            // keep theirs unchanged.
            val settings = editing.settings
                .filter { !(isLinkTab && it.key == KEY_URL) }
                .map { ApiSettings(it.key, it.value) }
                .toMutableList()
            if (isLinkTab) settings.add(ApiSettings(KEY_URL, url))
            ApiTab(editing.id, editing.type, name, editing.enTitle, editing.twTitle, editing.icon, editing.parentId, settings)
        }
        // The last argument tells the manager whether the tab is new. On a true result the tab
        // lists are told to refresh and the page closes; on false it stays open.
        ConversationTabManager.addOrResetConversationTab(requireContext(), currentSession, request, editing == null) {
            if (it) {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
                finish()
            }
        }
        // True means only that the request was sent, not that it succeeded.
        return true
    }

    companion object {
        private const val TYPE_URL = "url"
        private const val KEY_URL = "url"
    }
}
