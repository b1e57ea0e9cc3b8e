package com.selnotro.atwork.modules.bing.api

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingReply
import java.net.URLEncoder

/** The urgent messages' endpoints: search the login user's bings, one bing, confirm a bing, its replies and the sender's operations. */
object BingSyncNetService {

    class BingListResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: BingRecords? = null
    }

    class BingRecords {
        @SerializedName("records")
        var records: List<Bing>? = null
    }

    class BingReplyListResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: BingReplyRecords? = null
    }

    class BingReplyRecords {
        @SerializedName("records")
        var records: List<BingReply>? = null
    }

    class BingReplyResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: BingReply? = null
    }

    class BingResponse : BasicResponseJSON() {
        @SerializedName("result")
        var result: Bing? = null
    }

    private fun api(path: String): String = UrlConstantManager.getInstance().apiUrl + path

    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /** The login user's bings (sent or received) whose text holds [kw], a page of them. */
    fun searchBings(context: Context, kw: String, skip: Int, limit: Int): HttpResult {
        val url = String.format(api("bings?kw=%s&skip=%s&limit=%s&access_token=%s"), URLEncoder.encode(kw, "UTF-8"), skip, limit, token(context))
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingListResponse::class.java))
        }
        return result
    }

    /** A page of the login user's bings of a list type (0 all, 1 unconfirmed, 2 sent, 3 new replies, 4 starred), older than [before] unless it is -1. */
    fun listBings(context: Context, type: Int, before: Long, limit: Int): HttpResult {
        val url = String.format(api("bings?type=%s&before=%s&limit=%s&access_token=%s"), type, before, limit, token(context))
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingListResponse::class.java))
        }
        return result
    }

    /** Sends a new bing ([body]: content, members, attachments, channel, delay_trigger); the answer is the bing sent. */
    fun postBing(context: Context, body: String): HttpResult {
        val url = String.format(api("bings?access_token=%s"), token(context))
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, body)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingResponse::class.java))
        }
        return result
    }

    fun queryBing(context: Context, bingId: String): HttpResult {
        val url = String.format(api("bings/%s?access_token=%s"), bingId, token(context))
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingResponse::class.java))
        }
        return result
    }

    /** The login user has read the bing; the answer is the bing after it. */
    fun readBing(context: Context, bingId: String): HttpResult {
        val url = String.format(api("bings/%s/read?access_token=%s"), bingId, token(context))
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, "{}")
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingResponse::class.java))
        }
        return result
    }

    /** The login user confirms (has read and taken in) the bing; the answer is the bing after it. */
    fun confirmBing(context: Context, bingId: String): HttpResult {
        val url = String.format(api("bings/%s/confirm?access_token=%s"), bingId, token(context))
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, "{}")
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingResponse::class.java))
        }
        return result
    }

    /** The replies to a bing, oldest first. */
    fun queryReplies(context: Context, bingId: String): HttpResult {
        val url = String.format(api("bings/%s/replies?access_token=%s"), bingId, token(context))
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingReplyListResponse::class.java))
        }
        return result
    }

    /** Replies to a bing with [replyJson] (a reply request's JSON); the answer is the reply kept. */
    fun replyBing(context: Context, bingId: String, replyJson: String): HttpResult {
        val url = String.format(api("bings/%s/replies?access_token=%s"), bingId, token(context))
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, replyJson)
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingReplyResponse::class.java))
        }
        return result
    }

    /** The sender changes the bing's text; the answer is the bing after it. */
    fun editBing(context: Context, bingId: String, text: String): HttpResult {
        val url = String.format(api("bings/%s?access_token=%s"), bingId, token(context))
        val body = com.google.gson.JsonObject().apply {
            add("content", com.google.gson.JsonObject().apply { addProperty("content", text) })
        }
        val result = HttpURLConnectionComponent.getInstance().putHttp(url, body.toString())
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BingResponse::class.java))
        }
        return result
    }

    /** The sender recalls the bing: it is gone for every member. */
    fun recallBing(context: Context, bingId: String): HttpResult {
        val url = String.format(api("bings/%s/recall?access_token=%s"), bingId, token(context))
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, "{}")
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON::class.java))
        }
        return result
    }

    /** The sender urges [memberIds] (who have not confirmed) again, in the app ("app"), by SMS ("sms") or by phone ("tel"). */
    fun urgeBing(context: Context, bingId: String, type: String, memberIds: List<String>): HttpResult {
        val url = String.format(api("bings/%s/urge?access_token=%s"), bingId, token(context))
        val body = com.google.gson.JsonObject().apply {
            addProperty("type", type)
            add("members", com.google.gson.JsonArray().apply { memberIds.forEach { add(it) } })
        }
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON::class.java))
        }
        return result
    }
}
