/*
 * Builds, in code, a two-tab screen for one federation taken from the intent: a content frame
 * above a bar of two labels. Each tap on a label runs selectTab, which hides the other tab's
 * fragment and shows or creates this one. The federation field is set in onCreate before any tab
 * is selected, because selectTab passes it to the fragments' newInstance. getIntent packs the
 * federation under DATA_FEDERATION, the same key that onCreate and the fragments read back.
 */
package com.selnotro.atwork.modules.federation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.modules.federation.fragment.FederationChatListFragment
import com.selnotro.atwork.modules.federation.fragment.FederationContactFragment
import com.selnotro.atwork.support.BaseActivity

/**
 * The main screen inside a federation (another organisation's server): opened by back2Main with
 * the federation's serial number and by the federation switches. Its two tabs: the chats there
 * (FederationChatListFragment) and the contacts (FederationContactFragment); without a federation
 * it closes.
 */
class FederationMainActivity : BaseActivity() {

    /**
     * Set only in onCreate, after the extra was found; reading it before then throws, and
     * selectTab relies on it being set.
     */
    lateinit var federation: Federation
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val federation = intent.getParcelableExtra<Federation>(DATA_FEDERATION)
        // Without the parcelled federation neither tab can be built, so the screen closes before
        // any view is made.
        if (federation == null) {
            finish()
            return
        }
        this.federation = federation

        val density = resources.displayMetrics.density
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The frame gets a fixed id so the fragment manager can find the same container again when
        // it restores the fragments.
        val content = FrameLayout(this).apply { id = android.R.id.tabcontent }
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val tabBar = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        listOf(TAB_CHAT to R.string.item_chat, TAB_CONTACT to R.string.item_contact).forEach { (tag, label) ->
            tabBar.addView(TextView(this).apply {
                this.tag = tag
                setText(label)
                gravity = Gravity.CENTER
                val padding = (12 * density).toInt()
                setPadding(padding, padding, padding, padding)
                setOnClickListener { selectTab(content.id, tag) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(tabBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        // On a fresh start the chat tab is shown. After re-creation the fragment manager restores
        // the added fragments and their hidden state, so no tab is selected here.
        if (savedInstanceState == null) {
            selectTab(content.id, TAB_CHAT)
        }
    }

    /** Shows the tab's page (the chat list or the contacts), made once and kept while hidden. */
    private fun selectTab(containerId: Int, tag: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Only tabs already added are hidden; a tab never opened has no fragment and is skipped by
        // mapNotNull.
        listOf(TAB_CHAT, TAB_CONTACT).filter { it != tag }.mapNotNull { manager.findFragmentByTag(it) }.forEach { transaction.hide(it) }
        val shown = manager.findFragmentByTag(tag)
        if (shown == null) {
            val page = if (TAB_CHAT == tag) FederationChatListFragment.newInstance(federation) else FederationContactFragment.newInstance(federation)
            transaction.add(containerId, page, tag)
        } else {
            transaction.show(shown)
        }
        // commitNow applies the change at once, so a quick second tap finds the fragment the first
        // tap added under its tag.
        transaction.commitNow()
    }

    companion object {
        const val DATA_FEDERATION = "DATA_FEDERATION"
        const val TAB_CHAT = "federation_chat"
        const val TAB_CONTACT = "federation_contact"

        @JvmStatic
        fun getIntent(context: Context, federation: Federation): Intent {
            return Intent(context, FederationMainActivity::class.java).apply {
                putExtra(DATA_FEDERATION, federation)
                // A context that is not an activity has no task to join, so startActivity needs
                // the new-task flag.
                if (context !is android.app.Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }
    }
}
