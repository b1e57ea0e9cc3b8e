/*
 * Each function pairs one SDK request with the response type it expects and unwraps it through
 * resultOrThrow. They differ in how a missing result is handled: list answers become empty lists,
 * the prompt query becomes an empty AppPromptResult, and the reset and media-share calls throw
 * IllegalStateException because they must return a value. Removal checks only that the request
 * succeeded. SDK names that clash with these are imported under net aliases.
 */
package com.selnotro.atwork.modules.bot.data.remote

import android.content.Context
import com.selnotro.atwork.api.sdk.bot.model.AddBotRequest
import com.selnotro.atwork.api.sdk.bot.model.AppPromptResult
import com.selnotro.atwork.api.sdk.bot.model.BotActionClickRequest
import com.selnotro.atwork.api.sdk.bot.model.BotActionClickResponse
import com.selnotro.atwork.api.sdk.bot.model.BotCommandResponse
import com.selnotro.atwork.api.sdk.bot.model.DeleteBotRequest
import com.selnotro.atwork.api.sdk.bot.model.QueryAllBotAppsResponse
import com.selnotro.atwork.api.sdk.bot.model.QueryAppPromptsRequest
import com.selnotro.atwork.api.sdk.bot.model.QueryAppPromptsResponse
import com.selnotro.atwork.api.sdk.bot.model.QueryBotCommandsRequest
import com.selnotro.atwork.api.sdk.bot.model.QueryBotListResponse
import com.selnotro.atwork.api.sdk.bot.model.QueryBotResponse
import com.selnotro.atwork.api.sdk.bot.model.QueryMediaShareIdResponse
import com.selnotro.atwork.api.sdk.bot.model.QueryMediaShareIdResult
import com.selnotro.atwork.api.sdk.bot.remoteAddConversationBotSync
import com.selnotro.atwork.api.sdk.bot.remoteAppPromptsSync as netAppPromptsSync
import com.selnotro.atwork.api.sdk.bot.remoteClickActionSync
import com.selnotro.atwork.api.sdk.bot.remoteDeleteConversationBotSync
import com.selnotro.atwork.api.sdk.bot.remoteMediaShareIdSync as netMediaShareIdSync
import com.selnotro.atwork.api.sdk.bot.remoteQueryAllBotAppsSync
import com.selnotro.atwork.api.sdk.bot.remoteQueryBotCommandsSync as netQueryBotCommandsSync
import com.selnotro.atwork.api.sdk.bot.remoteQueryConversionBotsSync
import com.selnotro.atwork.api.sdk.bot.remoteResetConversationBotSync
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommandBearer

/*
 * The bot calls as the managers use them: each returns what the server answered, or throws the
 * failed request as an exception.
 */

private inline fun <reified R> HttpResult.resultOrThrow(): R {
    // The reified R lets the cast be checked at run time. A success whose response is not an R, or
    // is absent, falls through to the throw below, just like a failed request.
    if (isRequestSuccess) {
        (resultResponse as? R)?.let { return it }
    }
    // Whatever exception the handler builds from this result is thrown, so every caller here sees
    // failures as exceptions and never as an error object.
    throw NetworkHttpResultErrorHandler.toException(this)
}

/** The conversation's bots. */
fun remoteQueryConversationBotsSync(context: Context, participantId: String, participantType: String, isOwnerOrAdmin: Boolean): List<Bot> =
    remoteQueryConversionBotsSync(context, participantId, participantType, isOwnerOrAdmin)
        .resultOrThrow<QueryBotListResponse>().result.orEmpty()

/** Adds the bot to the conversation; returns the conversation's bots after the add. */
fun remoteAddConversionBotSync(context: Context, participantId: String, participantType: String, bot: Bot): List<Bot> {
    // Only the bot's info and security settings are sent; no other field of Bot goes to the
    // server.
    val request = AddBotRequest(bot.botInfo, bot.securitySettings)
    // The answer is decoded as a whole bot list, the same type the conversation query returns, and
    // not as the single added bot.
    return remoteAddConversationBotSync(context, participantId, participantType, request)
        .resultOrThrow<QueryBotListResponse>().result.orEmpty()
}

/**
 * The bot id is passed both as an argument and inside the DeleteBotRequest body. No answer body is
 * read, so only success is checked.
 */
fun remoteRemoveConversationBotSync(context: Context, botId: String, participantId: String, participantType: String) {
    remoteDeleteConversationBotSync(context, botId, participantId, participantType, DeleteBotRequest(botId)).run {
        if (!isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(this)
        }
    }
}

/** Gives the webhook bot a new webhook address; returns the bot as it is now. */
fun remoteResetConversionBotSync(context: Context, participantId: String, participantType: String, botId: String): Bot =
    remoteResetConversationBotSync(context, participantId, participantType, botId)
        .resultOrThrow<QueryBotResponse>().result ?: throw IllegalStateException("no bot $botId in the answer")

/**
 * An answer without a result becomes an empty list, so a bot that is missing from it simply gets
 * no commands.
 */
fun remoteQueryBotCommandsSync(context: Context, request: QueryBotCommandsRequest): List<BotCommandBearer> =
    netQueryBotCommandsSync(context, request).resultOrThrow<BotCommandResponse>().result.orEmpty()

fun remoteQueryAllBotAppsListSync(context: Context): List<App> =
    remoteQueryAllBotAppsSync(context).resultOrThrow<QueryAllBotAppsResponse>().result.orEmpty()

/** The text the bot answered to the click. */
fun remoteBotActionClickSync(context: Context, messageId: String, request: BotActionClickRequest): String =
    remoteClickActionSync(context, messageId, request).resultOrThrow<BotActionClickResponse>().result.orEmpty()

/**
 * A missing result is not an error here, unlike in the reset and share-id calls: it becomes a
 * default AppPromptResult.
 */
fun remoteAppPromptsSync(context: Context, request: QueryAppPromptsRequest): AppPromptResult =
    netAppPromptsSync(context, request).resultOrThrow<QueryAppPromptsResponse>().result ?: AppPromptResult()

/**
 * A successful answer that lacks a result throws an exception naming the media id, so the caller
 * never receives null.
 */
fun remoteMediaShareIdSync(context: Context, mediaId: String): QueryMediaShareIdResult =
    netMediaShareIdSync(context, mediaId).resultOrThrow<QueryMediaShareIdResponse>().result
        ?: throw IllegalStateException("no share id for media $mediaId")
