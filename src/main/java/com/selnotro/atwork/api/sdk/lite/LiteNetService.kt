@file:JvmName("LiteNetService")

package com.selnotro.atwork.api.sdk.lite

import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.lite.model.response.QueryAdvancedEnvInfoResponse
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** Header of the licence query: who asks (host, IP, time), sealed. */
const val HEADER_LICENSE_LEGALITY = "x-license-legality"

/**
 * The licence (advanced environment) of the server at [apiUrl]. Throws an HttpResultException
 * when the server refuses (e.g. 900005: the host is not licensed) or can't be reached.
 */
suspend fun queryAdvancedEnvInfoSuspend(apiUrl: String): QueryAdvancedEnvInfoResponse = withContext(Dispatchers.IO) {
    val url = String.format(UrlConstantManager.getInstance().queryAdvancedEnvInfoUrl, withSlash(apiUrl))
    val header = runCatching { LiteLicenseLegalityHeaderGenerator.generateLiteLicenseLegalityHeaderMetadataValue() }
        .onFailure { LogUtil.e("[lite]", "no licence header: $it") }
        .getOrNull()
    val headers = header?.let { mapOf(HEADER_LICENSE_LEGALITY to it) }
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url, null, headers)
    val response = httpResult.takeIf { it.isNetSuccess }
        ?.let { NetGsonHelper.fromNetJson(it.result, QueryAdvancedEnvInfoResponse::class.java) }
    if (response == null || !response.isSuccess() || response.result == null) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    response
}

/**
 * The domains the server at [apiUrl] holds: (domain id, name) pairs. Throws an
 * HttpResultException when it can't be asked.
 */
suspend fun queryServerDomainsSuspend(apiUrl: String): List<Pair<String, String>> = withContext(Dispatchers.IO) {
    val url = String.format(UrlConstantManager.getInstance().queryServerDomainsUrl, withSlash(apiUrl))
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    val envelope = httpResult.takeIf { it.isNetSuccess }?.result
        ?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
    if (envelope == null || envelope.get("status")?.asInt != 0) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    val domains = JSONArray(envelope.get("result").toString())
    (0 until domains.length()).map { domains.getJSONObject(it) }.map { it.optString("domain_id") to it.optString("name") }
}

private fun withSlash(apiUrl: String) = if (apiUrl.endsWith("/")) apiUrl else "$apiUrl/"
