/*
 * Wraps each federation user SDK call in requestFederationCheckJwtLegal, keyed by the federation's
 * serial number. Each call is sent to the federation's endpoint with a signature header built from
 * the context and federation. A wrapper keeps the HttpResult only when isRequestSuccess is true,
 * casts the body to the expected response type and converts the payload with toFederationUser. A
 * failed status, a response of another type or a missing result is turned into an exception by
 * NetworkHttpResultErrorHandler.toException. Only the plain query hands back the raw HttpResult
 * unchecked.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.federation.remoteCheckFederationUserInitializedSync
import com.selnotro.atwork.api.sdk.federation.remoteDeStarFederationUserSync
import com.selnotro.atwork.api.sdk.federation.remoteInitializedFederationUserSync
import com.selnotro.atwork.api.sdk.federation.remoteModifyFederationUserCompanySync
import com.selnotro.atwork.api.sdk.federation.remoteModifyFederationUserProfileSync
import com.selnotro.atwork.api.sdk.federation.remoteQueryFederationUserSync
import com.selnotro.atwork.api.sdk.federation.remoteSearchFederationUserSync
import com.selnotro.atwork.api.sdk.federation.remoteStarFederationUserSync
import com.selnotro.atwork.api.sdk.federation.remoteSyncStarredFederationUserSync
import com.selnotro.atwork.api.sdk.federation.model.request.FederationStarUserRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationUserInitializeOrModifyRequest
import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationUserResponse
import com.selnotro.atwork.api.sdk.federation.model.response.SearchFederationUserResponse
import com.selnotro.atwork.api.sdk.federation.model.response.SyncStarredFederationUserResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserProfileData
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUser
import com.selnotro.atwork.modules.federation.net.produceFederationSignatureHeader
import com.selnotro.atwork.modules.federation.net.requestFederationCheckJwtLegal

/**
 * Returns null when the server reports a user that fails isLegal. It throws when the request fails
 * or the body has no QueryFederationUserResponse result, so null and an exception mean different
 * things to callers.
 */
@Throws(HttpResultException::class)
fun remoteCheckFederationUserInitializedSync(context: Context, federation: Federation): FederationUser? {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        // Calls the imported SDK function of the same name, which takes the endpoint and signature
        // header, not this wrapper.
        remoteCheckFederationUserInitializedSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation))
    }

    return httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?.resultResponse
        ?.let { (it as? QueryFederationUserResponse) }
        ?.result
        ?.let {
            if (!it.isLegal()) {
                // This return leaves the whole function because let is inlined. Without it the
                // null would reach the elvis below and throw instead of reporting an illegal user.
                return null
            }

            it.toFederationUser()
        }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


/**
 * No isLegal filter is applied here, unlike the check above. Any successful result is converted,
 * and everything else throws.
 */
@Throws
fun remoteInitializedFederationUserSync(context: Context, federation: Federation, request: FederationUserInitializeOrModifyRequest): FederationUser {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteInitializedFederationUserSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), request)
    }

    return httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?.resultResponse
        ?.let { (it as? QueryFederationUserResponse) }
        ?.result
        ?.let {
            it.toFederationUser()
        }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


@Throws
fun remoteModifyFederationUserProfileSync(context: Context, federation: Federation, federationLoginUserId: String, profileData: FederationUserProfileData) {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteModifyFederationUserProfileSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), federationLoginUserId, profileData)
    }

    // Nothing is returned; the success filter exists only so the elvis throws when
    // isRequestSuccess is false.
    httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


@Throws
fun remoteSearchFederationUserSync(context: Context, federation: Federation, content: String): List<FederationUser> {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteSearchFederationUserSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), content)
    }

    // A successful search with zero hits maps to an empty list, not null, so it is returned
    // without throwing.
    return (httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?.resultResponse
        ?.let { (it as? SearchFederationUserResponse) }
        ?.result)
        ?.map {
            it.toFederationUser()
        } ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


@Throws
fun remoteSyncStarredFederationUserSync(context: Context, federation: Federation, federationLoginUserId: String): List<FederationUser> {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteSyncStarredFederationUserSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), federationLoginUserId)
    }


    // A successful response of a type other than SyncStarredFederationUserResponse still throws,
    // because the cast yields null.
    return (httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?.resultResponse
        ?.let { (it as? SyncStarredFederationUserResponse) }
        ?.result)
        ?.map {
            it.toFederationUser()
        }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


/**
 * Same success-or-throw shape as the profile update, sending the company request instead.
 */
@Throws
fun remoteModifyFederationUserCompanySync(context: Context, federation: Federation, federationLoginUserId: String, request: FederationUserInitializeOrModifyRequest) {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteModifyFederationUserCompanySync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), federationLoginUserId, request)
    }

    httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


@Throws
fun remoteQueryFederationUserSync(context: Context, federation: Federation, federationUserId: String): HttpResult {
    // The result is returned without checking isRequestSuccess, so the caller must inspect it
    // itself.
    return requestFederationCheckJwtLegal(federation.serialNo) {
        remoteQueryFederationUserSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), federationUserId)
    }
}


@Throws
fun remoteStarFederationUserSync(context: Context, federation: Federation, federationLoginUserId: String, request: FederationStarUserRequest) {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteStarFederationUserSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), federationLoginUserId, request)
    }

    httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}


/**
 * Star and de-star take the same request type and differ only in the SDK call made.
 */
@Throws
fun remoteDeStarFederationUserSync(context: Context, federation: Federation, federationLoginUserId: String, request: FederationStarUserRequest) {
    val httpResult = requestFederationCheckJwtLegal(federation.serialNo) {
        remoteDeStarFederationUserSync(context, federation.endpoint, produceFederationSignatureHeader(context, federation), federationLoginUserId, request)
    }

    httpResult
        .let { (if (it.isRequestSuccess) it else null) }
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}
