/*
 * Starts the common channel member list screen for one function type, passing the channel id and
 * the type as extras, and hosts a new ChannelMemberCommonListFragment.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.model.ChannelFuncType
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelMemberCommonListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ChannelMemberCommonListActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return ChannelMemberCommonListFragment()
    }

    companion object {

        fun startActivity(context: Context, channelId: String, type: ChannelFuncType) {
            val intent = Intent(context, ChannelMemberCommonListActivity::class.java)
            intent.putExtra("CHANNEL_ID", channelId)
            // The enum is stored as its constant name string, so renaming a ChannelFuncType
            // constant changes the value a reader receives.
            intent.putExtra("CHANNEL_FUNC_TYPE", type.name)


            context.startActivity(intent)
        }
    }
}
