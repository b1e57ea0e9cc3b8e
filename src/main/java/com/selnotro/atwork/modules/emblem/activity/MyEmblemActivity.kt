/*
 * Hosts one of two fragments, chosen by the SHOW_PORTRAIT boolean extra when the single-fragment
 * base calls createFragment. startActivity opens the emblem list and startPortraitActivity opens
 * the portrait list. Both go through getIntent, which always writes the extra.
 */
package com.selnotro.atwork.modules.emblem.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.emblem.fragment.MyAvatarPortraitFragment
import com.selnotro.atwork.modules.emblem.fragment.MyEmblemFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The emblems the user gained, or (with the portrait extra) the avatar portraits. */
class MyEmblemActivity : SingleFragmentActivity() {

    /**
     * A missing extra counts as false, so an intent built elsewhere without it opens the emblem
     * list.
     */
    override fun createFragment(): Fragment =
        if (intent.getBooleanExtra(SHOW_PORTRAIT, false)) MyAvatarPortraitFragment() else MyEmblemFragment()

    companion object {
        private const val SHOW_PORTRAIT = "SHOW_PORTRAIT"

        @JvmStatic
        fun getIntent(context: Context, showPortrait: Boolean = false): Intent =
            Intent(context, MyEmblemActivity::class.java).putExtra(SHOW_PORTRAIT, showPortrait)

        @JvmStatic
        fun startActivity(context: Context) = context.startActivity(getIntent(context))

        @JvmStatic
        fun startPortraitActivity(context: Context) = context.startActivity(getIntent(context, true))
    }
}
