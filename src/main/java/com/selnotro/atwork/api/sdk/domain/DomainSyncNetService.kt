package com.selnotro.atwork.api.sdk.domain

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/** Domain queries that run on the calling (background) thread. */
object DomainSyncNetService {

    /** The domains this build can reach; a net success means the server answered. */
    @JvmStatic
    fun getMultiDomains(): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().multiDomainsUrl, AtworkConfig.DOMAIN_ID)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        return httpResult
    }
}
