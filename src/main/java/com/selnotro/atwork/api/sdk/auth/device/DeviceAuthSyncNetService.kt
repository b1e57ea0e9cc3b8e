/*
 * Makes blocking HTTP calls to get a device auth secret, either for the logged-in user through one
 * GET or for the app through two signed POSTs. In the app flow the first POST returns a ticket and
 * a nonce. The second POST signs again with the shared key plus that nonce and sends the ticket
 * back. Each request helper parses the body into its response type on network success and attaches
 * it to the HttpResult, where callers read it through resultResponse.
 */
package com.selnotro.atwork.api.sdk.auth.device

import android.content.Context
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.DeviceAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DeviceSecretTicketResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDeviceAuthSecretResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.nonce

/**
 *  获取用户设备密钥
 */
fun remoteGetUserDeviceAuthSecretSync(
    context: Context,
    localDeviceAuthSecretData: LocalDeviceAuthSecretData?
): HttpResult {
    // The URL template takes the user id, the algorithm and the access token in that order, and
    // without local secret data the algorithm becomes default.
    val currentAppDeviceUrl = UrlConstantManager.getInstance().userDeviceAuthSecretUrl
    val userId = LoginUserInfo.getInstance().getLoginUserId(context)
    val algorithm = localDeviceAuthSecretData?.requestAlgorithm() ?: "default"
    val result = String.format(currentAppDeviceUrl, userId, algorithm, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    // The public key is sent Base64-encoded in a header, and it is null when no local secret data
    // exists.
    val publicKeyBase64Str = localDeviceAuthSecretData?.publicKey?.toBase64()
    val headers = mapOf("x-wp-device-public-key" to publicKeyBase64Str)
    val httpResult = HttpURLConnectionComponent.getInstance()
        .getHttp(result, null, headers)

    // The body is parsed and attached only on network success; otherwise the HttpResult is
    // returned unchanged.
    if (httpResult.isNetSuccess) {
        val getUserAuthSecretResponse = NetGsonHelper.fromNetJson(httpResult.result, GetDeviceAuthSecretResponse::class.java)
        httpResult.result(getUserAuthSecretResponse)
    }

    return httpResult
}

/**
 *  获取应用内的设备密钥
 *
 *  可用于免登录的场景
 */
fun remoteGetDeviceAuthSecretSync(
    context: Context,
    localAppDeviceEncryptKey: String,
    localDeviceAuthSecretData: LocalDeviceAuthSecretData?
): HttpResult {
    val publicKeyBase64Str = localDeviceAuthSecretData?.publicKey?.toBase64()
    // The first signature is keyed by the shared key alone.
    val (nonce, timestamp, signature) = generateSignature(localAppDeviceEncryptKey)
    val secretRequest = DeviceAuthRequest(nonce = nonce, timestamp = timestamp, signature = signature, algorithm = localDeviceAuthSecretData?.algorithm, publicKey = publicKeyBase64Str)
    val httpResult = doRemoteDeviceSecretTicketSync(context, secretRequest)
    // A failed ticket request is returned as is, so the caller sees that error and no second call
    // is made.
    if (!httpResult.isRequestSuccess()) {
        return httpResult
    }

    val getSecretTicketResponse = httpResult.resultResponse as? DeviceSecretTicketResponse

    val ticket = getSecretTicketResponse?.result?.ticket
    val gotNonce = getSecretTicketResponse?.result?.nonce
    // The second signature is keyed by the shared key followed by the nonce the server just
    // returned, which ties it to the issued ticket.
    val (nonce2, timestamp2, signature2) = generateSignature(localAppDeviceEncryptKey + gotNonce)
    val secretRequest2 = DeviceAuthRequest(
        nonce = nonce2,
        timestamp = timestamp2,
        signature = signature2,
        ticket = ticket,
        algorithm = localDeviceAuthSecretData?.algorithm,
        publicKey = publicKeyBase64Str
    )

    val httpResult2 = doRemoteGetDeviceAuthSecretSync(context, secretRequest2)
    if (httpResult2.isNetSuccess) {
        val getUserAuthSecretResponse = NetGsonHelper.fromNetJson(httpResult2.result, GetDeviceAuthSecretResponse::class.java)
        httpResult2.result(getUserAuthSecretResponse)
    }

    return httpResult2
}


//Triple of nonce timestamp signature
private fun generateSignature(secret: String): Triple<String, Long, String> {
    // Each call draws a fresh nonce and the current time, so the two requests in the app flow
    // carry different signatures.
    val nonce = nonce()
    val timestamp = TimeUtil.getCurrentTimeInMillis()
    var strings = arrayOf(AtworkConfig.DEVICE_ID, timestamp.toString(), nonce)
    // The three parts are sorted as strings and joined. For example, timestamp 1000, nonce ab12
    // and device id x9 give 1000ab12x9, because digits sort before letters.
    val signatureSrc = strings.let { list -> list.sorted().reduce { acc, s -> acc + s } }
    // HMAC-SHA1 keyed by secret, returned as a lowercased string.
    val signature = SHA.hmacSha1ToString(secret, data = signatureSrc).lowercase()
    return Triple(nonce, timestamp, signature)
}

/**
 * Posts the first-step request and parses a DeviceSecretTicketResponse holding the ticket and the
 * nonce.
 */
private fun doRemoteDeviceSecretTicketSync(context: Context, secretRequest: DeviceAuthRequest): HttpResult {
    val url = UrlConstantManager.getInstance().deviceAuthSecretKeyUrl
    val httpResult = HttpURLConnectionComponent.getInstance()
            .postHttp(url, JsonUtil.toJson(secretRequest))
    if (httpResult.isNetSuccess) {
        val getUserAuthSecretResponse = NetGsonHelper.fromNetJson(httpResult.result, DeviceSecretTicketResponse::class.java)
        httpResult.result(getUserAuthSecretResponse)
    }
    return httpResult
}

/**
 * Posts the ticketed second-step request to the same URL and parses the final secret response.
 */
private fun doRemoteGetDeviceAuthSecretSync(context: Context, secretRequest: DeviceAuthRequest): HttpResult {
    val url = UrlConstantManager.getInstance().deviceAuthSecretKeyUrl
    val httpResult = HttpURLConnectionComponent.getInstance()
        .postHttp(url, JsonUtil.toJson(secretRequest), null)
    if (httpResult.isNetSuccess) {
        val getUserAuthSecretResponse = NetGsonHelper.fromNetJson(httpResult.result, GetDeviceAuthSecretResponse::class.java)
        httpResult.result(getUserAuthSecretResponse)
    }
    return httpResult
}
