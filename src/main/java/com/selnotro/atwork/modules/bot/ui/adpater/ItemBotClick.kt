package com.selnotro.atwork.modules.bot.ui.adpater

import com.selnotro.atwork.infrastructure.model.bot.Bot

/** What the bot list's rows ask its screen to do. */
interface ItemBotClick {
    fun addBot(bot: Bot, position: Int)

    fun removeBot(bot: Bot, position: Int)

    fun addWebhookBot(bot: Bot, position: Int)
}
