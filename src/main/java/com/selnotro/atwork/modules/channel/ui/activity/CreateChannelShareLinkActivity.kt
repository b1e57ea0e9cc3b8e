/*
 * Starts the screen that creates a channel share link, passing the channel id and name as extras,
 * and hosts a new CreateChannelShareLinkFragment.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.CreateChannelShareLinkFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class CreateChannelShareLinkActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // Each call returns a fresh fragment, and this activity keeps no reference to it.
        return CreateChannelShareLinkFragment()
    }


    companion object {
        fun startActivity(context: Context, channelId: String, channelName: String) {
            val intent = Intent(context, CreateChannelShareLinkActivity::class.java)
            intent.putExtra("CHANNEL_ID", channelId)
            intent.putExtra("CHANNEL_NAME", channelName)

            context.startActivity(intent)
        }
    }

}
