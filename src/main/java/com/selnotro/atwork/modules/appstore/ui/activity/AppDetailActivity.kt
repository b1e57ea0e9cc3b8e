/*
 * Hosts AppDetailFragment in a single-fragment activity: the companion launcher packs the app
 * bundle and the optional bot and source context into the intent, and createFragment hands those
 * intent extras to the fragment as its arguments.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.appstore.ui.fragment.AppDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AppDetailActivity : SingleFragmentActivity() {

    companion object {
        @JvmOverloads
        fun startActivity(
            context: Context, appBundles: AppBundles,
            bot: Bot? = null, conversationContext: SourceContext? = null
        ) {
            with(Intent(context, AppDetailActivity::class.java)) {
                // Extras are keyed by the class's toString(), so the key is text like "class
                // …AppBundles", and the fragment must read the same keys.
                putExtra(AppBundles::class.java.toString(), appBundles)
                // A null bot or source context is not written, so the fragment finds the key
                // absent rather than holding a null value.
                bot?.let { putExtra(Bot::class.java.toString(), it) }
                conversationContext?.let { putExtra(SourceContext::class.java.toString(), it) }
                context.startActivity(this)
            }
        }
    }


    override fun createFragment(): Fragment {
        return AppDetailFragment().apply {
            arguments = intent.extras
        }
    }
}
