/*
 * Builds signed headers for wallet requests. The URL and POST-body overloads turn their input into
 * a query string or JSON text and pass it to the core header builder. That builder takes a nonce,
 * timestamp and signature from generateSignature and adds the device and domain IDs from
 * AtworkConfig. Every path ends in the list-based generateSignature, so a signature does not
 * depend on the order its values were added.
 */
@file:JvmName("WalletRequestAuth")

package com.selnotro.atwork.api.sdk.wallet_1

import android.net.Uri
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.api.sdk.net.HttpUrlConnectionUtil
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.nonce

fun assembleAuthHeaderMap(signKey: String, url: String): Map<String, String> {
    val result = HttpUrlConnectionUtil.handleTkType(url, true)

    // The rewritten query from handleTkType comes first, then the URL's own query, then an empty
    // string, so params is never null here.
    val query = result?.newQuery ?: Uri.parse(url).query  ?: ""

    return assembleAuthHeaderMap(signKey = signKey, body = null, params = query)
}

fun assembleAuthHeaderMap(signKey: String, postBody: Any): Map<String, String> {
    val bodyJson = JsonUtil.toJson(postBody)
    LogUtil.d("{Wallet} bodyJson : " + bodyJson)

    // POST requests are signed over the JSON body only, so no params entry is added.
    return assembleAuthHeaderMap(signKey = signKey, body = bodyJson, params = null)
}

fun assembleAuthHeaderMap(signKey: String, body: String? = null, params: String? = null): Map<String, String> {

    val (nonce, timestampInMillis, signature) = generateSignature(signKey, body, params)

    val deviceId = AtworkConfig.DEVICE_ID
    val domainId = AtworkConfig.DOMAIN_ID

    return hashMapOf(
            "X-WP-DEVICE-ID" to deviceId,
            "X-WP-NONCE" to nonce,
            "X-WP-TIMESTAMP" to timestampInMillis.toString(),
            "X-WP-SIGNATURE" to signature,
            "X-WP-DOMAIN" to domainId
    )
}

fun generateSignature(signKey: String, bodyStr: String?, paramsStr: String?): Triple<String, Long, String> {
    val nonce = nonce()

    // Status and message stay null on this path.
    return generateSignature(signKey, TimeUtil.getCurrentTimeInMillis(), nonce, null, null, bodyStr, paramsStr)
}

fun generateSignature(signKey: String, timestampInMillis: Long, nonce: String, status: Int? = null, message: String? = null, bodyStr: String? = null, paramsStr: String? = null): Triple<String, Long, String> {
    val dataList = arrayListOf(nonce, timestampInMillis.toString())
    status?.let { dataList.add(status.toString()) }
    message?.let { dataList.add(it) }
    // The body adds its SHA-1 digest string, while params are added as they are.
    bodyStr?.let { dataList.add(SHA.sha1ToString(it)) }
    paramsStr?.let { dataList.add(paramsStr) }

    val signature = generateSignature(signKey, dataList)

    return Triple(nonce, timestampInMillis, signature)
}

fun generateSignature(signKey: String, signatureList: List<String>): String {
    // sorted values are concatenated, then signed with HMAC-SHA1
    val sortedList = signatureList.sorted()
    // Sorting is by string order, so ["b","a1"] becomes "a1b". reduce throws on an empty list, but
    // the callers here always pass a nonce and a timestamp.
    val rawString = sortedList.reduce { acc, element -> acc + element }

    return SHA.hmacSha1ToString(signKey, data = rawString)
}

fun generateUserAuthSignature(): Triple<String, Long, String> {
    val nonce = nonce()
    val currentTime = TimeUtil.getCurrentTimeInMillis()
    val deviceId = AtworkConfig.DEVICE_ID

    // Signs only the nonce, the time and the device ID.
    val signature = generateSignature("YOUR_USER_AUTH_SIGN_KEY", arrayListOf(nonce, currentTime.toString(), deviceId))

    return Triple(nonce, currentTime, signature)
}
