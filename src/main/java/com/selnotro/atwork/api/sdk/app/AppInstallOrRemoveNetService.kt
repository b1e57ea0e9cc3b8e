/*
 * Blocking app store calls written as top-level functions, which Java sees under the class name
 * set here. The install-or-remove request is posted as JSON to a URL filled with the login user's
 * id and access token. A network success is parsed into the response type and stored back into the
 * HttpResult. Anything short of a request success holding that type becomes an
 * HttpResultException. One helper returns just the per-app results, and the log post returns the
 * raw HttpResult without parsing it.
 */
@file:JvmName("AppInstallOrRemoveNetService")

package com.selnotro.atwork.api.sdk.app

import android.content.Context
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppRemoteRequest
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppRemoteResponse
import com.selnotro.atwork.api.sdk.app.requestJson.ServiceAppLogRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager

/**
 * Installs or removes app entries for the login user; throws when the server refuses.
 */
@Throws(HttpResultException::class)
fun installOrRemoveAppFromRemoteResponseSync(context: Context, request: InstallOrDeleteAppRemoteRequest): InstallOrRemoveAppRemoteResponse {
    val url = String.format(
        AppStoreUrlConstantManager.getInstance().installOrRemoveApps(),
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )
    val httpResult: HttpResult = HttpURLConnectionComponent.getInstance().postHttp(url, Gson().toJson(request)).apply {
        if (isNetSuccess) {
            // result(...) stores the parsed object on the HttpResult, which is where
            // resultResponse reads it below.
            result(NetGsonHelper.fromNetJson(result, InstallOrRemoveAppRemoteResponse::class.java))
        }
    }
    val response = httpResult.resultResponse
    // The type check also catches the case where no parsed response of this type was stored, for
    // example after a network failure skipped the parsing above.
    if (!httpResult.isRequestSuccess || response !is InstallOrRemoveAppRemoteResponse) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    return response
}

@Throws(HttpResultException::class)
fun installOrRemoveAppFromRemoteSync(context: Context, request: InstallOrDeleteAppRemoteRequest): List<InstallOrRemoveAppRemoteResponse.AppResult> =
    installOrRemoveAppFromRemoteResponseSync(context, request).result

/**
 * Posts who read a service app's article to the article's log url.
 */
fun postServiceAppLogSync(logUrl: String, request: ServiceAppLogRequest): HttpResult {
    return HttpURLConnectionComponent.getInstance().postHttp(logUrl, Gson().toJson(request))
}
