/*
 * Launches the channel share list, passing the channel id, name, avatar, member count and ban flag
 * as extras, and hosts a new ChannelShareListFragment.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelShareListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ChannelShareListActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return ChannelShareListFragment()
    }


    companion object {
        fun startActivity(context: Context, channelId: String , channelName: String , channelAvatar: String , memberSize: Int , channelBan: Boolean) {
            val intent = Intent(context, ChannelShareListActivity::class.java)
            intent.putExtra("CHANNEL_ID", channelId)
            intent.putExtra("CHANNEL_NAME", channelName)
            intent.putExtra("CHANNEL_AVATAR", channelAvatar)
            // memberSize is stored as an Int and channelBan as a Boolean, so readers must use
            // getIntExtra and getBooleanExtra, or they receive the default values.
            intent.putExtra("CHANNEL_MEMBER_SIZE", memberSize)
            intent.putExtra("CHANNEL_BAN", channelBan)
            context.startActivity(intent)
        }
    }
}
