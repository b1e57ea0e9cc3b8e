/*
 * Launches the channel member list with a channel id, an operation type string and a member count.
 * The activity hosts a ChannelMemberListFragment and passes this activity's results on to it.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelMemberListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ChannelMemberListActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // The new fragment is kept in fragment before it is returned, so onActivityResult can
        // forward results to this same instance.
        fragment = ChannelMemberListFragment()
        return fragment
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This runs after the base handling, so the fragment sees every result that reaches this
        // activity, whatever its requestCode.
        fragment.onActivityResult(requestCode, resultCode, data)
    }



    companion object {

        fun startActivity(context: Context, channelId: String, canOperationType: String, channelMemberCount: Int) {
            val intent = Intent(context, ChannelMemberListActivity::class.java)
            intent.putExtra("CHANNEL_ID", channelId)
            intent.putExtra("CHANNEL_OPERATION_TYPE" , canOperationType)
            intent.putExtra("CHANNEL_MEMBER_COUNT" , channelMemberCount)

            context.startActivity(intent)
        }
    }
}
