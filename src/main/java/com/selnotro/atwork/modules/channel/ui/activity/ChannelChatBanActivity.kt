/*
 * Launches the channel chat ban screen with a channel id and a mute unit as extras, and hosts a
 * new ChannelChatBanFragment.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelChatBanFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ChannelChatBanActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return ChannelChatBanFragment()
    }

    companion object {

        @JvmStatic
        fun startActivity(context: Context, channelId: String, muteUnit: Long) {
            val intent = Intent(context, ChannelChatBanActivity::class.java)
            intent.putExtra("CHANNEL_ID", channelId)
            // This is stored as a long extra, so a reader must use getLongExtra. Calling
            // getIntExtra on this key returns its default instead.
            intent.putExtra("MUTE_UNIT", muteUnit)
            context.startActivity(intent)
        }

    }
}
