/*
 * Opens the channel-creation screen: its one fragment is a fresh NewChannelFragment, and getIntent
 * builds the explicit intent that starts it.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.NewChannelFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts the new channel screen. */
class NewChannelActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = NewChannelFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, NewChannelActivity::class.java)
    }
}
