/*
 * Posts a web app's domain auth request either anonymously to a fixed URL or, for the logged-in
 * user, to a URL formatted with their id and access token. Both paths share postDomainAuth. It
 * sends the request as JSON with the device id header and, on a network success, stores the parsed
 * DomainAuthResponse in the HttpResult it returns.
 */
@file:JvmName("DomainAuthNetService")

package com.selnotro.atwork.api.sdk.auth

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/** Checks a web app's access key before anyone has logged in (the device names itself). */
fun domainAuthSync(context: Context, request: DomainAuthRequest): HttpResult {
    return postDomainAuth(UrlConstantManager.getInstance().domainAuthUrl, request)
}

/** Checks a web app's access key for the logged-in user. */
fun userDomainAuthSync(context: Context, request: DomainAuthRequest): HttpResult {
    val url = String.format(
        UrlConstantManager.getInstance().userDomainAuthUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    return postDomainAuth(url, request)
}

private fun postDomainAuth(url: String, request: DomainAuthRequest): HttpResult {
    // The device id header is sent on both paths, so the server can tell the device apart even
    // before anyone logs in.
    val headers = mapOf("X-WP-DEVICE-ID" to AtworkConfig.DEVICE_ID)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request), headers = headers)
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DomainAuthResponse::class.java))
    }
    return httpResult
}
