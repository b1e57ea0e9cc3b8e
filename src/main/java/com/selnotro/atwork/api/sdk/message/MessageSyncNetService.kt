/*
 * Blocking calls for message actions, reactions, undo and message fetching. Each builds its URL by
 * filling a UrlConstantManager template through String.format with the login user's access token.
 * The action, reaction and undo calls return the HttpResult with the parsed envelope attached only
 * on a 2xx answer, so callers check isRequestSuccess. The two fetches go through messagesOf, which
 * turns the answer into parsed messages or null.
 */
package com.selnotro.atwork.api.sdk.message

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.message.model.MessageActionRequest
import com.selnotro.atwork.api.sdk.message.model.MessageReactionsResp
import com.selnotro.atwork.api.sdk.message.model.UndoMessageRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.w6s.ctxApp
import org.json.JSONObject

/** Message calls that are not the sending itself: actions (reactions), their list, undo, fetching. Blocking. */
object MessageSyncNetService {

    /**
     * The token goes into the URL's query, so every call here needs a logged-in user; methods
     * without a context parameter use the application context ctxApp.
     */
    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    fun postMessageAction(messageId: String, action: MessageActionRequest): HttpResult {
        // The arguments must follow the template's placeholder order: message id first, then
        // token.
        val url = String.format(UrlConstantManager.getInstance().messageActionUrl, messageId, token(ctxApp))
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(action)).apply {
            if (isNetSuccess) {
                // The body is parsed only as the bare envelope, so any payload the action returns
                // in "result" is not kept.
                result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
            }
        }
    }

    fun getMessageReactions(messageId: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().messageReactionsUrl, messageId, token(ctxApp))
        return HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, MessageReactionsResp::class.java))
            }
        }
    }

    fun undoMessage(context: Context, request: UndoMessageRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().undoMessageUrl, token(context))
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
            }
        }
    }

    /** What others sent the login user after since (a delivery time), oldest first, at most limit; null when the call failed. */
    fun queryMessagesSince(context: Context, since: Long, limit: Int): List<PostTypeMessage>? {
        // The placeholders in order are user id, since, limit and token.
        val url = String.format(
            UrlConstantManager.getInstance().userMessagesSinceUrl,
            LoginUserInfo.getInstance().getLoginUserId(context), since, limit, token(context)
        )
        return messagesOf(HttpURLConnectionComponent.getInstance().getHttp(url))
    }

    /** A conversation's messages before a delivery time (0: the latest), newest first, at most limit; null when the call failed. */
    fun queryConversationMessages(context: Context, participantId: String, participantType: ParticipantType, before: Long, limit: Int): List<PostTypeMessage>? {
        val url = String.format(
            UrlConstantManager.getInstance().conversationMessagesUrl,
            participantId, participantType.stringValue(), before, limit, token(context)
        )
        return messagesOf(HttpURLConnectionComponent.getInstance().getHttp(url))
    }

    /** The messages of a fetch's answer, each parsed into its class; kinds not known are left out. */
    private fun messagesOf(httpResult: HttpResult): List<PostTypeMessage>? {
        // A transport failure or a non-2xx answer gives null.
        if (!httpResult.isNetSuccess) return null
        // The envelope is attached first so that isRequestSuccess can read its status; a status
        // other than 0, or a null envelope, yields null.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        if (!httpResult.isRequestSuccess) return null
        // The body is read a second time as raw JSON because the parser takes each message's text;
        // status 0 with no "result" array gives an empty list, not null.
        val items = JSONObject(httpResult.result).optJSONArray("result") ?: return emptyList()
        // Unknown kinds come back null from the parser and mapNotNull drops them; for example,
        // three items of which one is unknown give a list of two.
        return (0 until items.length()).mapNotNull { PostTypeMessageParser.parse(items.getJSONObject(it).toString()) }
    }
}
