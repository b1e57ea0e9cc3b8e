/*
 * Queries the file permission scope with an HTTP GET and, on success, parses the reply into a
 * BasicResponseJSON stored on the returned result.
 */
package com.selnotro.atwork.api.sdk.filePermission

import android.content.Context

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

fun remoteQueryFilePermissionScopeSync(context: Context, apiUrl: String, type: String, userId: String?): HttpResult {
    // apiUrl needs four placeholders, filled in order with domain id, type, user id and access
    // token; a null userId formats as the text null.
    val requestUrl = String.format(apiUrl, AtworkConfig.DOMAIN_ID, type, userId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(requestUrl)
    // On network failure the result is returned unparsed, so callers must check isNetSuccess
    // before reading it.
    if (httpResult.isNetSuccess) {
        val baseResponseJSON = NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java)
        httpResult.result(baseResponseJSON)
    }
    return httpResult
}
