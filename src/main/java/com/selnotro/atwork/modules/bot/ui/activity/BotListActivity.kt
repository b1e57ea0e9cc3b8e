/*
 * Opens the bot list for a conversation: startActivity stores the SourceContext and whether the
 * user is owner or admin as extras, then createFragment returns a new BotListFragment.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.modules.bot.ui.fragment.BotListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BotListActivity: SingleFragmentActivity() {

    companion object {
        fun startActivity(context: Context, conversationContext: SourceContext, isOwnerOrAdmin: Boolean) {
            val intent = Intent(context, BotListActivity::class.java).apply {
                // Boolean flag under "DATA_OWNER_OR_ADMIN", the same key WebhookBotDetailActivity
                // uses.
                putExtra("DATA_OWNER_OR_ADMIN", isOwnerOrAdmin)
                putExtra(SourceContext::class.java.toString(), conversationContext)
            }
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment = BotListFragment()


}
