@file:JvmName("EmblemService")

package com.selnotro.atwork.modules.emblem.api

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.emblem.api.responseJson.MyEmblem
import com.w6s.model.emblem.EmblemDetail
import org.json.JSONObject

/*
 * The emblem calls (blocking: call them off the main thread). Each returns the answer's result,
 * or throws HttpResultException when the server refused.
 */

private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

private fun urls() = UrlConstantManager.getInstance()

/** The "result" of a successful answer as JSON text; throws with the status otherwise. */
private fun resultOf(httpResult: HttpResult): String {
    val body = httpResult.result
    if (!httpResult.isNetSuccess || body.isNullOrEmpty()) {
        throw HttpResultException(httpResult.httpStatusCode, "network", httpResult)
    }
    val json = JSONObject(body)
    val status = json.optInt("status", -1)
    if (status != 0) {
        throw HttpResultException(status, json.optString("message"), httpResult)
    }
    return json.opt("result")?.toString() ?: "null"
}

/** How many emblems and how many avatar portraits the user gained. */
class EmblemCount(
    @SerializedName("emblem_count")
    var emblemCount: Int = 0,
    @SerializedName("portrait_count")
    var portraitCount: Int = 0,
)

fun fetchEmblemCountSync(context: Context): EmblemCount =
    JsonUtil.fromJson(resultOf(HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().emblemCountUrl, token(context)))), EmblemCount::class.java)

/** The user's gained emblems ([type] "emblem") or avatar portraits ([type] "avatar"). */
fun fetchMyEmblemsSync(context: Context, type: String): List<MyEmblem> {
    val result = resultOf(HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().myEmblemsUrl, type, token(context))))
    return JsonUtil.fromJson<List<MyEmblem>>(result, object : TypeToken<List<MyEmblem>>() {}.type) ?: emptyList()
}

fun fetchEmblemDetailSync(context: Context, emblemId: String): EmblemDetail =
    JsonUtil.fromJson(resultOf(HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().emblemDetailUrl, emblemId, token(context)))), EmblemDetail::class.java)

/** Wears ([action] "wear") or takes off ([action] "unwear") the emblem, or with [portrait] its avatar portrait. */
fun postEmblemWearSync(context: Context, emblemId: String, portrait: Boolean, action: String) {
    val body = JsonObject().apply {
        addProperty("type", if (portrait) "avatar" else "emblem")
        addProperty("action", action)
    }
    resultOf(HttpURLConnectionComponent.getInstance().postHttp(String.format(urls().emblemWearUrl, emblemId, token(context)), body.toString()))
}

/** The progress towards an emblem, read from its callback address ({"progress": n}). */
fun fetchEmblemProgressSync(context: Context, callbackUrl: String): Int {
    val url = callbackUrl + (if (callbackUrl.contains("?")) "&" else "?") + "access_token=" + token(context)
    return JSONObject(resultOf(HttpURLConnectionComponent.getInstance().getHttp(url))).optInt("progress", 0)
}
