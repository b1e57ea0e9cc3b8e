/*
 * Builds the Intent for picking discussion members or bots and hosts a
 * DiscussionMemberSelectOrBotFragment. getIntent returns the Intent without starting it, carrying
 * the non-webhook bots and a DiscussionMemberSelectControlAction. createFragment keeps the new
 * fragment in the inherited fragment field, which onActivityResult later uses to pass results on.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.fragment.DiscussionMemberSelectOrBotFragment
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionMemberSelectOrBotActivity: SingleFragmentActivity() {


    override fun createFragment(): Fragment {
        fragment = DiscussionMemberSelectOrBotFragment()
        return fragment!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super, so the fragment also sees each result the activity receives.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context,
                      botData: List<Bot>,
                      discussionMemberSelectControlAction: DiscussionMemberSelectControlAction): Intent {
            val intent = Intent()
            // Webhook bots are dropped before the copy into an ArrayList: two chat bots and one
            // webhook bot yield two entries.
            intent.putExtra("DATA_BOT_LIST", ArrayList(botData.filterNot { it.botInfo.type == BotUI.WEBHOOKTYPE }))
            intent.putExtra("DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION", discussionMemberSelectControlAction)
            intent.setClass(context, DiscussionMemberSelectOrBotActivity::class.java)
            return intent
        }
    }

}
