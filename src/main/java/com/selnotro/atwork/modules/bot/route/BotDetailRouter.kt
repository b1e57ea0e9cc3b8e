/*
 * Launches a coroutine from the context's scope that finds the bot's app, picks a bundle, and
 * opens the app detail screen with it.
 */
package com.selnotro.atwork.modules.bot.route

import android.content.Context

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.bot.deriveApp
import com.selnotro.atwork.modules.bot.toAppBundle

import kotlinx.coroutines.launch

fun routeDetail(context: Context, bot: Bot, conversationContext: SourceContext?) {
    getCoroutineScope(context).launch {
        // A null result means the bot has no matching app. That case uses the fallback below.
        val app = bot.deriveApp(context)
        // 没有对应应用时, 用智能应用自身构造应用包
        val appBundle = app?.mainBundle ?: bot.toAppBundle()
        // conversationContext is passed on unchanged and may be null.
        AppDetailActivity.startActivity(context, appBundle, bot, conversationContext)
    }
}
