/*
 * Top-level wrappers that pass conversation bot and bot command reads and writes straight through
 * to the database repositories, unchanged.
 */
package com.selnotro.atwork.modules.bot.data.local

import com.velbevan.db.service.repository.bot.BotCommandRepository
import com.velbevan.db.service.repository.bot.BotConversationRepository
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.model.bot.BotCommandBearer

/**
 * db api
 */
fun localGetConversationBots(conversationId: String): List<Bot> =
    BotConversationRepository.queryConversionBotList(conversationId)

/**
 * Returns the repository's Boolean result for deleting this bot from the conversation.
 */
fun localRemoveConversationBot(conversationId: String, botId: String): Boolean =
    BotConversationRepository.deleteConversationBot(conversationId, botId)

/**
 * The clean flag defaults to true and is forwarded to the repository as given.
 */
fun localBatchPutConversationBotListOrClean(conversationId: String, botList: List<Bot>, clean: Boolean = true) =
    BotConversationRepository.batchInsertConversationBotListOrClean(conversationId, botList, clean)

/**
 * Reads the command list stored under the given bot id.
 */
fun localBotCommandList(botId: String): List<BotCommand> =
    BotCommandRepository.queryBotCommandList(botId)

/**
 * Takes no clean flag, unlike the conversation bot batch put above.
 */
fun localBatchPutBotCommandBearerListAndClean(botCommandBearerList: List<BotCommandBearer>) =
    BotCommandRepository.batchInsertBotCommandBearerListAndClean(botCommandBearerList)
