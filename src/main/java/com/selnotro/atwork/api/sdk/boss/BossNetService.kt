/*
 * Three suspend calls build a JSON body and send it through the private post helper. The body
 * holds the logged-in user's basics, the device model, the app version, the API host and the IP
 * address, or the domain and build number for the upgrade call. The post helper runs on the IO
 * dispatcher and parses the reply into an envelope object. It accepts the envelope only when the
 * network call succeeded and "status" is 0, then turns its "result" into the class the caller asks
 * for.
 */
@file:JvmName("BossNetService")

package com.selnotro.atwork.api.sdk.boss

import android.net.Uri
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.boss.model.request.BossLog
import com.selnotro.atwork.api.sdk.boss.model.request.BossLogRequest
import com.selnotro.atwork.api.sdk.boss.model.request.BossVerifyDomainRequest
import com.selnotro.atwork.api.sdk.boss.model.response.BossCheckUpgradeResult
import com.selnotro.atwork.api.sdk.boss.model.response.BossVerifyDomainResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Calls to the vendor's service ("boss") that checks this build's domain. Each throws an
// HttpResultException when the call fails or is refused.

/** Whether this build's domain is valid, with its agreements and upgrade advice. */
suspend fun remoteBossVerifyDomainSuspend(): BossVerifyDomainResult {
    val basic = LoginUserInfo.getInstance().getLoginUserBasic(ctxApp)
    // The host keeps an explicit port, so host h with port 8443 gives "h:8443". Uri reports -1
    // when no port is set, which gives the bare host. The whole value is null when the URL has no
    // host.
    val host = Uri.parse(AtworkConfig.API_URL).let { uri -> uri.host?.let { if (uri.port > 0) "$it:${uri.port}" else it } }
    val request = BossVerifyDomainRequest(
        userId = basic.userId,
        username = basic.mUsername,
        name = basic.mName,
        deviceName = Build.MODEL,
        productVersion = AppUtil.getVersionName(ctxApp),
        hostname = host,
        ip = NetworkStatusUtil.getIpAddress(true),
    )
    // The request class goes to Gson as is, so its field names and annotations decide the JSON
    // keys the server sees.
    return post(UrlConstantManager.getInstance().bossVerifyDomainUrl, Gson().toJson(request), BossVerifyDomainResult::class.java)
}

/** The newest client for this build. */
suspend fun remoteBossCheckUpgradeSuspend(): BossCheckUpgradeResult {
    // The platform is fixed to "ANDROID". build_no is the numeric version code, not the version
    // name the other calls send.
    val body = Gson().toJson(mapOf("device_platform" to "ANDROID", "domain_id" to AtworkConfig.DOMAIN_ID,
        "build_no" to AppUtil.getVersionCode(ctxApp)))
    return post(UrlConstantManager.getInstance().bossCheckUpgradeUrl, body, BossCheckUpgradeResult::class.java)
}

/** Reports a problem of this client: [cause] (e.g. the reason a licence check failed) and its [issueId]. */
suspend fun remoteBossLogSuspend(issueId: String?, cause: String) {
    val basic = LoginUserInfo.getInstance().getLoginUserBasic(ctxApp)
    // This holds the same user and device fields as the domain check, plus cause and issueId. Here
    // hostname is the host alone, without the port.
    val log = BossLog(
        userId = basic.userId,
        username = basic.mUsername,
        name = basic.mName,
        deviceName = Build.MODEL,
        productVersion = AppUtil.getVersionName(ctxApp),
        hostname = Uri.parse(AtworkConfig.API_URL).host,
        ip = NetworkStatusUtil.getIpAddress(true),
        cause = cause,
        issueId = issueId,
    )
    // The log is serialised twice: BossLog becomes a JSON string inside BossLogRequest, which is
    // then serialised again. The reply's result is read as Any and dropped, so only a thrown
    // failure reaches the caller.
    post(UrlConstantManager.getInstance().bossLogUrl, Gson().toJson(BossLogRequest(Gson().toJson(log))), Any::class.java)
}

private suspend fun <T> post(url: String, body: String, type: Class<T>): T = withContext(Dispatchers.IO) {
    val httpResult: HttpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body)
    // The envelope is null when the network failed, the body is null, or the body is not a JSON
    // object. runCatching turns parse errors, and an array given to asJsonObject, into null.
    val envelope = httpResult.takeIf { it.isNetSuccess }?.result
        ?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
    // A missing "status" gives null, which is not 0, so that reply is refused too.
    if (envelope == null || envelope.get("status")?.asInt != 0) {
        // The exception is built from the whole HttpResult, so network failures and refused
        // replies leave by the same path.
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    // With no "result", an empty JSON object is deserialised, giving an instance with no field set
    // from the reply.
    Gson().fromJson(envelope.get("result") ?: com.google.gson.JsonObject(), type)
}
