/*
 * Shows the AI list screen on its own. SingleFragmentActivity hosts the fragment created here, and
 * getIntent builds a plain intent that starts this activity with no extras.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bot.ui.fragment.AiListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts the AI list (the main screen's AI entry). */
class AiListActivity : SingleFragmentActivity() {

    /**
     * Returns a new fragment on each call, with no arguments attached.
     */
    override fun createFragment(): Fragment = AiListFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, AiListActivity::class.java)
    }
}
