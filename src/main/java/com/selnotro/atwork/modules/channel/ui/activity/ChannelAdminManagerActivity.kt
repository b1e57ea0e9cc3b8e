/*
 * Opens the channel admin manager screen. start packs a channel id and a list of members into an
 * Intent and launches this activity, which hosts a new ChannelAdminManagerFragment.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelAdminManagerFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ChannelAdminManagerActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return ChannelAdminManagerFragment()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, channelId: String, members: ArrayList<ChannelListMember>) {
            val intent = Intent(context, ChannelAdminManagerActivity::class.java)
                    .putExtra("CHANNEL_ID", channelId)
                    .putParcelableArrayListExtra("MANAGER_MEMBERS", members)

            context.startActivity(intent)
        }
    }
}
