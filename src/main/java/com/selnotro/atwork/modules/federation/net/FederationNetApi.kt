/*
 * Wraps federation network calls so that each one returns a parsed value or throws the exception
 * built from the failed HttpResult. Calls to a federation endpoint go through
 * requestFederationCheckJwtLegal, whose lambda builds a fresh signature header every time it runs,
 * so a retry picks up a new signature after the cached one is cleared. Signatures come from the
 * per-serial-number cache in FederationPersonalShareInfo. On a cache miss they come from
 * remoteGenerateFederationSignatureSync, under a lock kept per serial number in
 * FEDERATION_JWT_LOCK. That cache is the state shared between the retry check, which clears an
 * entry, and the header builder, which fills it.
 */
package com.selnotro.atwork.modules.federation.net

import android.content.Context

import com.selnotro.atwork.api.sdk.federation.model.request.FederationSendMessageRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationSignatureHeader
import com.selnotro.atwork.api.sdk.federation.model.request.GenerateFederationSignatureRequest
import com.selnotro.atwork.api.sdk.federation.model.response.FederationSendMessageResponse
import com.selnotro.atwork.api.sdk.federation.model.response.GenerateFederationSignatureResponse
import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationsResponse
import com.selnotro.atwork.api.sdk.federation.model.response.TransferFederationConversionIdResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.data.toFederation
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.nonce
import com.w6s.ctxApp

import kotlin.ranges.IntRange

/**
 * Lock objects keyed by federation serial number, created on first use by
 * generateFederationSignatureSync and never removed.
 */
private val FEDERATION_JWT_LOCK = HashMap<String, Any>()

fun remoteQueryFederationsSync(context: Context): List<Federation>? {
    val result = com.selnotro.atwork.api.sdk.federation.remoteQueryFederationsSync(context)
    // The response counts only if the request succeeded and its body is a
    // QueryFederationsResponse; otherwise the HttpResult is turned into an exception and thrown.
    val queryFederationsResponse = result.takeIf { it.isRequestSuccess() }?.resultResponse as? QueryFederationsResponse
    queryFederationsResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    // Returns null, not an empty list, when the response carries no result.
    return queryFederationsResponse.result?.map { it.toFederation() } // 转换为 Federation 对象
}

fun remoteSendFederationMessageSync(context: Context, federation: Federation, messageRequest: FederationSendMessageRequest): FederationSendMessageResponse {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        // The header is built inside the lambda so that, when the first attempt is rejected for
        // its JWT and the cache entry is cleared, the retry fetches and sends a new signature.
        com.selnotro.atwork.api.sdk.federation.remoteSendFederationMessageSync(context, host = federation.endpoint, signatureHeader = produceFederationSignatureHeader(context, federation), messageRequest)
    }
    val sendFederationMessageResponse = result.takeIf { it.isRequestSuccess() }?.resultResponse as? FederationSendMessageResponse
    return sendFederationMessageResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

fun remoteGetFederationConversationIdSync(context: Context, requestUrl: String?, federation: Federation, targetId: String, targetType: ParticipantType, selfId: String, selfType: ParticipantType): String {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteGetFederationConversationIdSync(context, host = federation.endpoint, signatureHeader = produceFederationSignatureHeader(context, federation), targetId = targetId, targetType = targetType, selfId = selfId, selfType = selfType)
    }

    val transferFederationConversionIdResponse = result.takeIf { it.isRequestSuccess() }?.resultResponse as? TransferFederationConversionIdResponse
    val localFederationConversationId = transferFederationConversionIdResponse?.conversionId

    // Throws when the request failed, when the body has another type, or when conversionId is
    // null.
    return localFederationConversationId ?: throw NetworkHttpResultErrorHandler.toException(result)
}

fun remoteGenerateFederationSignatureSync(context: Context, serialNo: String): String {
    // Each request carries a new nonce and the current time in milliseconds alongside the serial
    // number.
    val request = GenerateFederationSignatureRequest(serialNo = serialNo, nonce = nonce(), timestamp = TimeUtil.getCurrentTimeInMillis())
    val result = com.selnotro.atwork.api.sdk.federation.remoteGenerateFederationSignatureSync(context, request)
    val generateFederationSignatureResponse = result.takeIf { it.isRequestSuccess() }?.resultResponse as? GenerateFederationSignatureResponse
    val remoteJwt = generateFederationSignatureResponse?.result?.signature

    return remoteJwt ?: throw NetworkHttpResultErrorHandler.toException(result)
}

//#region jwt

fun produceFederationSignatureHeader(context: Context, federation: Federation): FederationSignatureHeader {
    // Nonce and timestamp are new for every header; only the signature may come from the cache.
    return FederationSignatureHeader(
        nonce = nonce(),
        timeStamp = TimeUtil.getCurrentTimeInMillis(),
        signature = generateFederationSignatureSync(context, federation.serialNo)
    )
}

fun requestFederationCheckJwtLegal(federationSerialNo: String, request: () -> HttpResult): HttpResult {
    return doRequestFederationCheckJwtLegal(federationSerialNo, request)
}

/**
 * Sends the request at most twice. Example: the first call returns status 10002, so the cached JWT
 * for the serial number is cleared and the request runs again with requestTime 1; that second
 * result is returned whatever its status.
 */
private fun doRequestFederationCheckJwtLegal(federationSerialNo: String, request: () -> HttpResult, requestTime: Int = 0): HttpResult {
    val result = request()

    if (requestTime >= 1) {
        // 重试 requestTime 次仍不合法, 那么对 jwt 已无任何意义, 直接返回
        return result
    }

    val jwtIllegalRange: IntRange = 10001..10003

    // check if jwt legal
    val basicResponse = result.resultResponse
    // A missing response leaves status null, and null is not in the range, so the result is
    // returned unchanged.
    val status = basicResponse?.status

    if (status in jwtIllegalRange) {
        // reset jwt & try again
        FederationPersonalShareInfo.updateFederationJwt(ctxApp, federationSerialNo, null)
        return doRequestFederationCheckJwtLegal(federationSerialNo, request, requestTime + 1)
    }

    return result
}


fun generateFederationSignatureSync(context: Context, serialNo: String): String {
    // A cached signature is returned without taking the lock.
    val remoteJwt = FederationPersonalShareInfo.getFederationJwt(context, serialNo)
    if (null != remoteJwt) {
        return remoteJwt
    }


    // one lock object per federation serial number
    val lock = FEDERATION_JWT_LOCK.getOrPut(serialNo) { Any() }

    // A thread that misses the cache waits here while another thread generates for the same serial
    // number, then requests a signature itself and stores it; a failed request throws before
    // anything is stored, and the lock is released.
    return synchronized(lock) { // 等待别的线程完成后, 再释放, 任然持有
        remoteGenerateFederationSignatureSync(context, serialNo = serialNo).apply {
            FederationPersonalShareInfo.updateFederationJwt(context, serialNo, this)
        }
    }
}

//#endregion
