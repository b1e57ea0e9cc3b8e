/*
 * Builds, but does not start, the Intent for choosing channel members or bots, and hosts a
 * ChannelMemberSelectOrBotFragment. getIntent packs the non-webhook bots, the channel id and the
 * member count. createFragment keeps the new fragment in the inherited fragment field, so
 * onActivityResult can pass results on to it.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.fragment.ChannelMemberSelectOrBotFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ChannelMemberSelectOrBotActivity: SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, botData: List<Bot>, channelId: String, totalCount: Int): Intent {
            val intent = Intent()
            // The List from filterNot is not typed as Serializable, but ArrayList is, so the copy
            // can go through putExtra; for example, three bots with one webhook leave two in the
            // extra.
            intent.putExtra("DATA_BOT_LIST", ArrayList(botData.filterNot { it.botInfo.type == BotUI.WEBHOOKTYPE }))
            intent.putExtra("CHANNEL_ID", channelId)
            intent.putExtra("CHANNEL_MEMBER_COUNT", totalCount)
            intent.setClass(context, ChannelMemberSelectOrBotActivity::class.java)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        fragment = ChannelMemberSelectOrBotFragment()
        return fragment!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }


}
