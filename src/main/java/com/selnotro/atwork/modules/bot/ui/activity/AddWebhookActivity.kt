/*
 * Launches the webhook bot add screen: startActivity puts the caller's SourceContext into an
 * Intent, and createFragment returns a new AddWebhookFragment.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.modules.bot.ui.fragment.AddWebhookFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Webhook 机器人添加
 * */
class AddWebhookActivity: SingleFragmentActivity() {


    companion object {
        fun startActivity(context: Context, conversationContext: SourceContext) {
            val intent = Intent(context, AddWebhookActivity::class.java).apply {
                // The extra key is SourceContext's Class.toString(), which is "class " followed by
                // its full name, so any reader must build the key with the same expression.
                putExtra(SourceContext::class.java.toString(), conversationContext)
            }
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment = AddWebhookFragment()

}
