/*
 * Wraps the SDK's federation discussion endpoints so callers pass a Federation instead of an
 * endpoint and a signature header. Every call runs inside requestFederationCheckJwtLegal with the
 * federation's serialNo, and the block fills in the endpoint and a header from
 * produceFederationSignatureHeader for that Federation. The query hands back the raw HttpResult,
 * while each other function unwraps the result itself. On success those functions convert the
 * expected response payload to FederationDiscussion objects, and otherwise they throw the
 * exception that NetworkHttpResultErrorHandler builds from the result. Quit and dismiss only check
 * success and return nothing.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionCreateRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionDismissRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionInviteRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionKickRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionProfileModifyRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionQuitRequest
import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationDiscussionResponse
import com.selnotro.atwork.api.sdk.federation.model.response.SyncFederationDiscussionResponse
import com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionCreateSync
import com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionDismissSync
import com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionInviteSync
import com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionKickSync
import com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionProfileModifySync
import com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionQuitSync
import com.selnotro.atwork.api.sdk.federation.remoteQueryFederationDiscussionSync
import com.selnotro.atwork.api.sdk.federation.remoteSyncFederationDiscussionSync
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationDiscussion
import com.selnotro.atwork.modules.federation.net.produceFederationSignatureHeader
import com.selnotro.atwork.modules.federation.net.requestFederationCheckJwtLegal

/**
 * Returns the HttpResult unchecked, leaving the success check and unwrapping to the caller, unlike
 * the other functions here.
 */
fun remoteQueryFederationDiscussionSync(context: Context, federation: Federation, federationDiscussionId: String, federationUserId: String): HttpResult {
    return requestFederationCheckJwtLegal(federation.serialNo) {
        // The fully qualified name sends the call to the SDK function rather than to this
        // same-named wrapper, and the signature header is built inside the block each time it
        // runs.
        com.selnotro.atwork.api.sdk.federation.remoteQueryFederationDiscussionSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            federationDiscussionId,
            federationUserId
        )
    }
}

@Throws(HttpResultException::class)
fun remoteFederationDiscussionCreateSync(context: Context, federation: Federation, request: FederationDiscussionCreateRequest): FederationDiscussion {
    // The HttpResult is kept so the throw below can build its exception from the same object that
    // failed.
    val result =  requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionCreateSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            request
        )
    }

    // Any break in the chain ends in the throw: a failed request, a response that is not a
    // QueryFederationDiscussionResponse, or a null result. So even a successful request with an
    // unexpected payload raises the handler's exception.
    return result
        .takeIf { it.isRequestSuccess() }
        ?.resultResponse
        ?.let { it as? QueryFederationDiscussionResponse }
        ?.result
        ?.toFederationDiscussion()
        ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Unwraps the kick response the same way as create: the QueryFederationDiscussionResponse payload
 * is converted, and any failure throws.
 */
fun remoteFederationDiscussionKickSync(context: Context, federation: Federation, discussionId: String, request: FederationDiscussionKickRequest): FederationDiscussion {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionKickSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            discussionId,
            request
        )
    }

    return result
        .takeIf { it.isRequestSuccess() }
        ?.resultResponse
        ?.let { it as? QueryFederationDiscussionResponse }
        ?.result
        ?.toFederationDiscussion()
        ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Same unwrap and throw as create, applied to the invite response.
 */
@Throws(HttpResultException::class)
fun remoteFederationDiscussionInviteSync(context: Context, federation: Federation, discussionId: String, request: FederationDiscussionInviteRequest): FederationDiscussion {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionInviteSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            discussionId,
            request
        )
    }

    return result
        .takeIf { it.isRequestSuccess() }
        ?.resultResponse
        ?.let { it as? QueryFederationDiscussionResponse }
        ?.result
        ?.toFederationDiscussion()
        ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Same unwrap and throw as create, applied to the profile modify response.
 */
fun remoteFederationDiscussionProfileModifySync(context: Context, federation: Federation, discussionId: String, request: FederationDiscussionProfileModifyRequest): FederationDiscussion {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionProfileModifySync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            discussionId,
            request
        )
    }

    return result
        .takeIf { it.isRequestSuccess() }
        ?.resultResponse
        ?.let { it as? QueryFederationDiscussionResponse }
        ?.result
        ?.toFederationDiscussion()
        ?: throw NetworkHttpResultErrorHandler.toException(result)
}

fun remoteSyncFederationDiscussionSync(context: Context, federation: Federation, federationLoginUserId: String): List<FederationDiscussion> {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteSyncFederationDiscussionSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            federationLoginUserId
        )
    }

    // The payload must be a SyncFederationDiscussionResponse. An empty result list passes through
    // as an empty list, while a null list, another response type or a failed request throws.
    return result
        .takeIf { it.isRequestSuccess() }
        ?.resultResponse
        ?.let { it as? SyncFederationDiscussionResponse }
        ?.result
        ?.map { it.toFederationDiscussion() }
        ?: throw NetworkHttpResultErrorHandler.toException(result)
}

@Throws(HttpResultException::class)
fun remoteFederationDiscussionQuitSync(context: Context, federation: Federation, discussionId: String, request: FederationDiscussionQuitRequest) {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionQuitSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            discussionId,
            request
        )
    }

    // Only the success flag is checked; the response body is never read, so a successful call
    // simply returns.
    if (!result.isRequestSuccess()) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }
}

fun remoteFederationDiscussionDismissSync(context: Context, federation: Federation, discussionId: String, request: FederationDiscussionDismissRequest) {
    val result = requestFederationCheckJwtLegal(federation.serialNo) {
        com.selnotro.atwork.api.sdk.federation.remoteFederationDiscussionDismissSync(
            context,
            federation.endpoint,
            produceFederationSignatureHeader(context, federation),
            discussionId,
            request
        )
    }

    // Same success-only check as quit.
    if (!result.isRequestSuccess()) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }
}
