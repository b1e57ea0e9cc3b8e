/*
 * Requests the organization's skin theme info with an HTTP GET and, when the network call
 * succeeds, parses the reply into a SkinThemeRemoteDataResponse that is handed to the returned
 * HttpResult.
 */
package com.selnotro.atwork.api.sdk.skinTheme

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil

fun checkUpdateSkinThemeSync(context: Context, orgCode: String): HttpResult {
    val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    // The arguments fill the skinThemeInfoUrl template by position, so their order must match its
    // placeholders.
    var url = String.format(UrlConstantManager.getInstance().skinThemeInfoUrl, orgCode, AtworkConfig.PROFILE, AppUtil.getVersionName(context), accessToken)
    var httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    // On a network failure the body is not parsed.
    if (httpResult.isNetSuccess()) {
        val skinThemeRemoteDataResponse = NetGsonHelper.fromNetJson(httpResult.result, SkinThemeRemoteDataResponse::class.java)
        httpResult.result(skinThemeRemoteDataResponse)
    }
    // The same HttpResult comes back on success or failure, so callers check isNetSuccess
    // themselves.
    return httpResult
}
