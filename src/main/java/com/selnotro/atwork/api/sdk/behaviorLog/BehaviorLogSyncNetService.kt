/*
 * Uploads a batch of behaviour log records for the logged-in user. The URL template is filled with
 * the user id and access token, and the request is posted as JSON. A network success is parsed
 * into a plain BasicResponseJSON and stored in the HttpResult that is returned.
 */
package com.selnotro.atwork.api.sdk.behaviorLog

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/** Uploads the logged-in user's behaviour log records. */
object BehaviorLogSyncNetService {

    @JvmStatic
    fun behaviorLog(context: Context, json: BehaviorLogRequestJson): HttpResult {
        val url = String.format(
            UrlConstantManager.getInstance().behaviorLogUrl,
            LoginUserInfo.getInstance().getLoginUserId(context),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(json))
        // On a network failure the raw result comes back unparsed, so callers check
        // isRequestSuccess.
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        return httpResult
    }
}
