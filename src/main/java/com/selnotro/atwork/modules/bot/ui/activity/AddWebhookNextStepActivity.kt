/*
 * Launches the next step of adding a webhook bot, with a Bot and a SourceContext stored as Intent
 * extras; createFragment returns a new AddWebhookNextStepFragment.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.fragment.AddWebhookNextStepFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AddWebhookNextStepActivity: SingleFragmentActivity() {


    companion object {
        fun startActivity(context: Context, data: Bot, conversationContext: SourceContext) {
            val intent = Intent(context, AddWebhookNextStepActivity::class.java).apply {
                // Stored under the literal key "DATA_BOT", so whatever reads it must use the same
                // string.
                putExtra("DATA_BOT", data)
                // Uses the same Class.toString() key for SourceContext as the other bot activities
                // here.
                putExtra(SourceContext::class.java.toString(), conversationContext)
            }
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment = AddWebhookNextStepFragment()

}
