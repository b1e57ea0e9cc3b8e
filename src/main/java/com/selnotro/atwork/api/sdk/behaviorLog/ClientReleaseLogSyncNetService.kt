/*
 * Reports this installation to the server. The body names the domain, device, platform, device
 * model and app version. It is posted as JSON to a fixed URL that carries no user data. A network
 * success is parsed into a plain BasicResponseJSON and stored in the HttpResult that is returned.
 */
package com.selnotro.atwork.api.sdk.behaviorLog

import android.content.Context
import android.os.Build
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/** Reports that this device installed the app (once per installation). */
class ClientReleaseLogSyncNetService {

    fun installLog(context: Context): HttpResult {
        // The platform is always the literal "ANDROID"; version holds the version name and
        // build_no the version code, both read from AppUtil.
        val body = mapOf(
            "domain_id" to AtworkConfig.DOMAIN_ID,
            "device_id" to AtworkConfig.DEVICE_ID,
            "device_platform" to "ANDROID",
            "device_model" to Build.MODEL,
            "version" to AppUtil.getVersionName(context),
            "build_no" to AppUtil.getVersionCode(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance()
            .postHttp(UrlConstantManager.getInstance().clientInstallLogUrl, JsonUtil.toJson(body))
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        return httpResult
    }
}
