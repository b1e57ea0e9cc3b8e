/*
 * Builds a Bot from an App. Owner domain and owner id, app id, avatar and localized title are
 * copied into BotInfo, and the bot keeps a link to its source app.
 */
package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.infrastructure.model.bot.BotOwner
import com.w6s.ctxApp

/**
 * 将应用转换为机器人
 */
fun App.toBot(): Bot {
    return appToBot(this)
}

// 将应用转换为机器人
fun appToBot(app: App): Bot {
    val owner = BotOwner()
    owner.ownerDomain = app.domainId
    owner.ownerId = app.ownerId

    val botInfo = BotInfo()
    botInfo.id = app.mAppId
    botInfo.avatar = app.mAvatar
    // An empty app avatar falls back to the main bundle's avatar, or to "" when there is no main
    // bundle.
    if (app.mAvatar.isEmpty()) {
        botInfo.avatar = app.mainBundle?.avatar ?: ""
    }
    botInfo.name = app.getTitleI18n(ctxApp)
    botInfo.owner = owner

    val bot = Bot(null, null, null, null, botInfo, null, null, 0, false, 0L, 0L)
    bot.setSourceApp(app)
    return bot
}
