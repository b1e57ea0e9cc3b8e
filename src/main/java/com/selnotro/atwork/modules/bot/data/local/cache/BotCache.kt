/*
 * Keeps bots in memory per participant id, plus a separate list of app prompts, in one
 * process-wide object. Bot lookups scan either one participant's list or every list. Command
 * bearers are written onto the cached Bot objects in place.
 */
package com.selnotro.atwork.modules.bot.data.local.cache

import com.selnotro.atwork.api.sdk.bot.model.AppPrompt
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommandBearer

/**
 * 机器人缓存
 */
object BotCache {

    /**
     * putBot and addBots append without checking, so the same bot can appear twice under one
     * participant.
     */
    private val conversationBotMappings = hashMapOf<String, MutableList<Bot>>()

    fun clear() {
        conversationBotMappings.clear()
    }

    fun getConversationBot(participantId: String, botId: String): Bot? {
        return getConversationBots(participantId)?.find { it.id == botId }
    }

    fun getConversationBots(participantId: String): List<Bot>? =
        conversationBotMappings[participantId]

    /**
     * Searches all participants' lists and returns the bearer of the first bot with a matching id.
     */
    fun getBotCommands(botId: String): BotCommandBearer? =
        conversationBotMappings.values.filterNotNull().flatten().find { it.id == botId }?.botCommandBearer

    /**
     * Bots are matched by bot.id against bearer.appId. If several bearers share an appId, the
     * first wins. Bots with no match keep their current bearer.
     */
    fun updateAllBotCommands(botCommandBearerList: List<BotCommandBearer>) {

        // 需要遍历拿到每个属于botCommandBearerList的app绑定的机器人数据
        conversationBotMappings.values.filterNotNull().flatten().filter { bot ->
            botCommandBearerList.any { it.appId == bot.id }
        }.forEach { bot ->
            // 根据机器人id找到对应的bearer对象
            botCommandBearerList.firstOrNull { bot.id == it.appId }?.let { bearer ->
                // 更新机器人的botCommandBearer属性为找到的bearer对象
                bot.botCommandBearer = bearer
            }
        }
    }

    fun putBot(participantId: String, bot: Bot) {
        conversationBotMappings.getOrPut(participantId){ arrayListOf() }.add(bot)
    }

    /**
     * Replaces any earlier list with a mutable copy of bots.
     */
    fun putBots(participantId: String, bots: List<Bot>) {
        conversationBotMappings[participantId] = bots.toMutableList()
    }

    fun addBots(participantId: String, bots: List<Bot>) {
        conversationBotMappings.getOrPut(participantId){ arrayListOf() }.addAll(bots)
    }

    /**
     * Removes the first element equal to bot, as judged by Bot's equals.
     */
    fun removeBot(participantId: String, bot: Bot) {
        conversationBotMappings[participantId]?.remove(bot)
    }

    /**
     * clear() leaves this list untouched, and only setAppPromptsCache replaces it.
     */
    private val appPromptsCache = arrayListOf<AppPrompt>()

    fun setAppPromptsCache(dataList: List<AppPrompt>) {
        appPromptsCache.clear()
        appPromptsCache.addAll(dataList)
    }

    /**
     * Returns the first prompt with that appId, or null.
     */
    fun getAppPromptsCache(appId: String): AppPrompt? {
        return appPromptsCache.find { it.appId == appId }
    }

    fun getAppPromptsAppIds(): List<String> {
        return appPromptsCache.map { it.appId }
    }
}
