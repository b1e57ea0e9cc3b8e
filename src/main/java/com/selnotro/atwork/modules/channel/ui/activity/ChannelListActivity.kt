/*
 * Opens the channel list: the activity's only screen is a fresh ChannelListFragment, and getIntent
 * gives the explicit intent that starts it.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts the channel list (the main screen's channel entry). */
class ChannelListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = ChannelListFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, ChannelListActivity::class.java)
    }
}
