/*
 * Asks the server for verification information about this installed APK, keyed by the package's
 * MD5 digest, through one synchronous GET. The response body is parsed into ApkVerifyInfoResponse
 * only when the network call succeeded.
 */
package com.selnotro.atwork.api.sdk.secure

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil

import java.util.Locale

object ApkVerifyInfoSyncNetService {

    fun getApkVerifyInfo(context: Context): HttpResult {
        var url = UrlConstantManager.getInstance().getApkVerifyInfoUrl()
        // Upper-casing with Locale.ROOT keeps the hex digest the same under every device locale,
        // so the URL key does not vary.
        url = String.format(url, VerifyApkUtil.getApkMd5(context).uppercase(Locale.ROOT))

        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            val basicResult = NetGsonHelper.fromNetJson(httpResult!!.result, ApkVerifyInfoResponse::class.java)
            httpResult!!.result(basicResult)
        }
        return httpResult
    }

}
