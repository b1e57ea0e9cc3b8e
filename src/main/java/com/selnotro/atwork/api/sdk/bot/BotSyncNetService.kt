/*
 * Blocking helpers for the bot endpoints and related endpoints. Each one fills a URL template from
 * UrlConstantManager with String.format, using ids and the logged-in user's access token, then
 * sends a GET or POST through HttpURLConnectionComponent. On net success the raw body held in the
 * same HttpResult is replaced by a parsed response object of the type that call expects. On
 * failure the HttpResult comes back untouched, so callers must check isNetSuccess before treating
 * result as the parsed type. Only the click-action call passes the result to ApiSecretHelper
 * before parsing.
 */
package com.selnotro.atwork.api.sdk.bot

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.bot.model.AddBotRequest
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
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.ApiSecretHelper
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil

import org.json.JSONObject

/**
 * 查询指定会话中的机器人列表
 */
fun remoteQueryConversionBotsSync(
    context: Context,
    participantId: String,
    participantType: String,
    isOwnerOrAdmin: Boolean
): HttpResult {
    // Format slots are filled by position: participantId, participantType, then the access token.
    // The argument order must match the template's placeholders.
    val urlForQueryConversionBots = UrlConstantManager.getInstance().queryConversationBotListUrl

    var url = String.format(
        urlForQueryConversionBots,
        participantId,
        participantType,
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    // Appended after formatting, so for owners and admins this flag sits at the very end of the
    // URL. For any other user it is left out entirely.
    if (isOwnerOrAdmin) {
        url += "&is_admin=true"
    }

    // apply keeps the same HttpResult object, and result(...) swaps the body for a parsed
    // QueryBotListResponse only when the call succeeded at the network level.
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url).apply {
        if(this.isNetSuccess) {
            this.result(NetGsonHelper.fromNetJson(this.result, QueryBotListResponse::class.java))
        }
    }

    return httpResult
}

/**
 * 查询全量的机器人列表
 */
fun remoteQueryAllBotAppsSync(context: Context): HttpResult {
    val urlForQueryAllBotApps: String = UrlConstantManager.getInstance().queryAllBotAppListUrl
    // Filled with the login user id first and the access token second. There is no conversation id
    // in this query.
    val url = String.format(
        urlForQueryAllBotApps,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )

    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url).apply {
        if(this.isNetSuccess) {
            this.result(NetGsonHelper.fromNetJson(this.result, QueryAllBotAppsResponse::class.java))
        }
    }

    return httpResult
}

/**
 * 给群组添加机器人
 */
fun remoteAddConversationBotSync(
    context: Context,
    participantId: String,
    participantType: String,
    request: AddBotRequest
): HttpResult {
    val addBotsUrl: String = UrlConstantManager.getInstance().addConversationBotUrl
    val url = String.format(
        addBotsUrl,
        participantId,
        participantType,
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    // The AddBotRequest is serialized by JsonUtil as the POST body. The reply is parsed as
    // QueryBotListResponse, the same type the conversation list query uses.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request))
        .apply {
            if(this.isNetSuccess) {
                this.result(NetGsonHelper.fromNetJson(this.result, QueryBotListResponse::class.java))
            }
        }
    return httpResult
}

/**
 * 给群组删除机器人
 */
fun remoteDeleteConversationBotSync(
    context: Context,
    botId: String,
    participantId: String,
    participantType: String,
    request: DeleteBotRequest
): HttpResult {
    val urlForDeleteBot: String = UrlConstantManager.getInstance().deleteConversionBotUrl
    // Slots are filled as botId, participantId, participantType, then the token. A successful
    // reply is parsed only into BasicResponseJSON.
    val url = String.format(
        urlForDeleteBot,
        botId,
        participantId,
        participantType,
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request))
        .apply {
            if(this.isNetSuccess) {
                this.result(NetGsonHelper.fromNetJson(this.result, BasicResponseJSON::class.java))
            }
        }
    return httpResult
}

fun remoteQueryBotCommandsSync(context: Context, request: QueryBotCommandsRequest): HttpResult {
    val urlForPostBotCommand: String = UrlConstantManager.getInstance().queryBotCommandUrl
    val url =
        String.format(
            urlForPostBotCommand,
            LoginUserInfo.getInstance().getLoginUserId(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
    // The request JSON is posted to a URL built from the user id and token. Success yields a
    // BotCommandResponse.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)).apply {
        if(this.isNetSuccess) {
            this.result(NetGsonHelper.fromNetJson(this.result, BotCommandResponse::class.java))
        }
    }
    return httpResult
}

fun remoteClickActionSync(
    context: Context,
    messageId: String,
    request: BotActionClickRequest
): HttpResult {
    val urlForClickAction: String = UrlConstantManager.getInstance().botClickActionUrl
    // Slots take the user id, then the messageId, then the token, so the clicked message is
    // identified by the URL rather than by the body.
    val url = String.format(
        urlForClickAction,
        LoginUserInfo.getInstance().getLoginUserId(context),
        messageId,
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request))
        .apply {
            if(this.isNetSuccess) {
                // The HttpResult is given to ApiSecretHelper.doDecryptHttpResult before
                // this.result is read for parsing. Keep this call ahead of the parse line.
                ApiSecretHelper.doDecryptHttpResult(this)
                this.result(NetGsonHelper.fromNetJson(this.result, BotActionClickResponse::class.java))
            }
        }
    return httpResult
}

fun remoteResetConversationBotSync(
    context: Context,
    participantId: String,
    participantType: String,
    botId: String
): HttpResult {
    // botId fills the first slot even though the function takes it as its last parameter. Swapping
    // these arguments would send the ids to the wrong placeholders.
    val url =
        String.format(
            UrlConstantManager.getInstance().resetConversationBotUrl, botId, participantId,
            participantType,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
    // JSONObject().toString() posts an empty object {} because the reset carries no request data.
    // Parsing into QueryBotResponse is applied to the returned value below.
    val postHttp = HttpURLConnectionComponent.getInstance().postHttp(url, JSONObject().toString())

    return postHttp.apply {
        if(this.isNetSuccess) {
            this.result(NetGsonHelper.fromNetJson(this.result, QueryBotResponse::class.java))
        }
    }
}

fun remoteAppPromptsSync(context: Context, request: QueryAppPromptsRequest): HttpResult {
    val urlForAppPrompt: String = UrlConstantManager.getInstance().appPromptsUrl
    val url =
        String.format(
            urlForAppPrompt,
            LoginUserInfo.getInstance().getLoginUserId(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
    // The QueryAppPromptsRequest is posted as JSON to a URL built from the user id and token.
    // Success yields a QueryAppPromptsResponse.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request))
        .apply {
            if(this.isNetSuccess) {
                this.result(NetGsonHelper.fromNetJson(this.result, QueryAppPromptsResponse::class.java))
            }
        }
    return httpResult
}

fun remoteMediaShareIdSync(context: Context, mediaId: String): HttpResult {
    val urlForMediaShareId: String = UrlConstantManager.getInstance().mediaShareIdUrl
    // The domain slot uses the configured AtworkConfig.DOMAIN_ID, not a value from the caller. It
    // sits between the media id and the token.
    val url =
        String.format(
            urlForMediaShareId,
            mediaId,
            AtworkConfig.DOMAIN_ID,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
    // This call also posts an empty JSON object. A successful reply is parsed into
    // QueryMediaShareIdResponse.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JSONObject().toString()).apply {
        if(this.isNetSuccess) {
            this.result(NetGsonHelper.fromNetJson(this.result, QueryMediaShareIdResponse::class.java))
        }
    }
    return httpResult
}
