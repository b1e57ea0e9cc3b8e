/*
 * Opens the detail screen for one webhook bot: startActivity stores the owner-or-admin flag, the
 * Bot and the SourceContext as extras, and createFragment returns a new WebhookBotDetailFragment.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.fragment.WebhookBotDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class WebhookBotDetailActivity: SingleFragmentActivity() {

    companion object {
        fun startActivity(context: Context, isOwnerOrAdmin: Boolean, bot: Bot, conversationContext: SourceContext) {
            val intent = Intent(context, WebhookBotDetailActivity::class.java).apply {
                // Uses the same keys as BotListActivity ("DATA_OWNER_OR_ADMIN") and
                // AddWebhookNextStepActivity ("DATA_BOT") for the same kinds of value.
                putExtra("DATA_OWNER_OR_ADMIN", isOwnerOrAdmin)
                putExtra("DATA_BOT", bot)
                putExtra(SourceContext::class.java.toString(), conversationContext)
            }
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment = WebhookBotDetailFragment()


}
