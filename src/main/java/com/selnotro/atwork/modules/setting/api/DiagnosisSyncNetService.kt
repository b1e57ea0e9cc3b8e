/*
 * Builds a meeting health-check URL from the domain id and the comma-joined org code keys,
 * requests it through HttpURLConnectionComponent, and on network success parses the body into a
 * BasicResponseJSON that is set back on the returned HttpResult.
 */
package com.selnotro.atwork.modules.setting.api

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper

object DiagnosisSyncNetService {

    fun meetHealthCheck(context: Context): HttpResult {
        val requestBuilder = StringBuilder()
        // Keys a, b, c become "a,b,c"; an empty map gives an empty list.
        ChannelFuncHelper.getOrgCodeNameHashMap().keys.forEachIndexed { index, value ->
            requestBuilder.append(value)
            if (index != ChannelFuncHelper.getOrgCodeNameHashMap().keys.size - 1) {
                requestBuilder.append(",")
            }
        }

        var apiUrl =   UrlConstantManager.getInstance().meetHealthCheckUrl()
        // Fills the template in order: domain id first, then the joined codes.
        apiUrl = java.lang.String.format(apiUrl, AtworkConfig.DOMAIN_ID,requestBuilder)

        val http = HttpURLConnectionComponent.getInstance().getHttp(apiUrl)
        // A failed call is returned unparsed.
        if (http.isNetSuccess) {
            val json = http.result
            //解析请求结果
            val result = NetGsonHelper.fromNetJson(json, BasicResponseJSON::class.java)
            http.result(result)
        }
        return http
    }
}
