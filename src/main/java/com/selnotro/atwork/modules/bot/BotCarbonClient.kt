/*
 * Builds CarbonClient records addressed to a bot. One comes from a typed @ mention (actionBy
 * "im"), the other from a chosen bot command (actionBy "command"). Both set client type "bot" and
 * take the client name from the bot's local name, so a bot with no local name makes the !! throw.
 */
@file:JvmName("BotCarbonClient")

package com.selnotro.atwork.modules.bot

import android.content.Context
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.newmessage.model.CarbonClient
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * helping create @ bot CarbonClient
 *
 * @param context
 * @param bot 被@的机器人
 * @param inputStr 输入的未处理的字符串
 * @param isAt 是否需要去掉 @ 机器人的前缀
 * @return 生成的 CarbonClient
 */
fun generateCarbonClientAt(context: Context, bot: Bot, inputStr: String, isAt: Boolean): CarbonClient {
    val carbonClient = CarbonClient()
    carbonClient.clientId = bot.id
    carbonClient.clientType = "bot"
    // Mentions use the configured domain, while commands take the domain and app id from the
    // command itself.
    carbonClient.clientDomain = AtworkConfig.DOMAIN_ID
    carbonClient.clientName = bot.getOptimumNameLocalSync(context)!!
    var action = inputStr
    if (isAt) {
        action = inputStr.replaceFirst("@" + bot.getOptimumNameLocalSync(context) + "\u00a0", "")
    }
    carbonClient.action = action
    carbonClient.actionBy = "im"
    return carbonClient
}

fun generateCarbonClientCommand(context: Context, bot: Bot, botCommand: BotCommand) : CarbonClient{
    val carbonClient = CarbonClient()
    carbonClient.clientDomain = botCommand.domainId
    carbonClient.clientId = botCommand.appId
    carbonClient.clientName = bot.getOptimumNameLocalSync(context)!!
    carbonClient.clientType = "bot"
    carbonClient.action = botCommand.command
    carbonClient.actionBy = "command"
    return carbonClient
}
