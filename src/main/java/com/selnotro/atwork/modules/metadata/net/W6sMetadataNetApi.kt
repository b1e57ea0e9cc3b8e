/*
 * Wraps three metadata calls on MetadataSyncNetService as plain functions that either return a
 * result or throw. Each function runs one service call and checks isRequestSuccess. The query and
 * update calls also check the response type and convert between W6sMetadata and its wire form with
 * toW6sMetadata and toW6sMetadataData. Every failure path passes the whole service result to
 * NetworkHttpResultErrorHandler.toException and throws it, so callers catch errors instead of
 * checking return values.
 */
package com.selnotro.atwork.modules.metadata.net

import android.content.Context
import com.selnotro.atwork.api.sdk.metadata.MetadataSyncNetService
import com.selnotro.atwork.api.sdk.metadata.model.NoticeMessageMetadataRequest
import com.selnotro.atwork.api.sdk.metadata.model.QueryMetadataListResponse
import com.selnotro.atwork.api.sdk.metadata.model.QueryMetadataResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata
import com.selnotro.atwork.infrastructure.model.metadata.data.toW6sMetadata
import com.selnotro.atwork.infrastructure.model.metadata.data.toW6sMetadataData

fun remoteQueryMetadataListSync(
    context: Context,
    category: String,
    property: String
): List<W6sMetadata> {
    MetadataSyncNetService.queryMetadataList(context, category, property).run {
        if (isRequestSuccess) {
            (resultResponse as? QueryMetadataListResponse)?.result?.let {
                return it.map { item -> item.toW6sMetadata() }
            }
        }
        // Reached for a failed request, for a response of another type and for a null result
        // alike. An empty result list is returned as an empty list, not thrown.
        throw NetworkHttpResultErrorHandler.toException(this)
    }
}

fun remoteUpdateMetadataSync(
    context: Context,
    metadata: W6sMetadata
): W6sMetadata {
    MetadataSyncNetService.updateMetadata(context, metadata.toW6sMetadataData()).run {
        if (isRequestSuccess) {
            (resultResponse as? QueryMetadataResponse)?.result?.toW6sMetadata()?.let {
                return it
            }
        }
        // As in the list query, a null converted value throws even when the request itself
        // succeeded.
        throw NetworkHttpResultErrorHandler.toException(this)
    }
}

fun remoteNotifyMessageMetadataSync(
    context: Context,
    request: NoticeMessageMetadataRequest
) {
    MetadataSyncNetService.notifyMessageMetadata(context, request).run {
        // The response body is never read. Success alone lets the call return normally.
        if (isRequestSuccess.not()) {
            throw NetworkHttpResultErrorHandler.toException(this)
        }
    }
}
