/*
 * Wraps the conversation-tab SDK calls so that each one either returns its unwrapped result
 * payload or throws. Every function takes the same path: it calls the SDK function for the same
 * operation and keeps the response only if the request succeeded and the response has the expected
 * type. It then returns that response's result field. Otherwise it turns the whole HTTP result
 * into an exception through NetworkHttpResultErrorHandler. No state is shared between the
 * functions.
 */
package com.selnotro.atwork.modules.conversationTab.data.remote

import android.content.Context

import com.selnotro.atwork.api.sdk.conversationTab.model.AddOrResetConversationResult
import com.selnotro.atwork.api.sdk.conversationTab.model.AddOrResetConversionTabResponse
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabAddOrResetRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabRemoveRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabSortRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.QueryConversionTabListResponse
import com.selnotro.atwork.api.sdk.conversationTab.remoteQueryConversionTabsSync
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.conversationTab.ConversationTab

/**
 * Fetches the tab list for one participant, identified by its id and type. The SDK function it
 * calls is spelled "Conversion", which is why no full qualification is needed here.
 */
fun remoteQueryConversationTabsSync(context: Context, participantId:String, participantType:String): ConversationTab {
    val httpResult = remoteQueryConversionTabsSync(context, participantId, participantType)
    // A failed request gives null here, and so does a successful one whose response is not a
    // QueryConversionTabListResponse. Both cases end in the throw below.
    val result = httpResult
        .takeIf { it.isRequestSuccess }?.resultResponse as? QueryConversionTabListResponse

    if (result != null) {
        return result.result
    } else {
        // The exception is built from the original httpResult, not the filtered value, so the
        // handler still sees the status and response.
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}

// The sdk functions share these names, so they are called fully qualified
fun remoteAddConversationTabSync(context: Context, participantId: String, participantType: String, request: ConversationTabAddOrResetRequest): AddOrResetConversationResult {
    val httpResult = com.selnotro.atwork.api.sdk.conversationTab.remoteAddConversationTabSync(context, participantId, participantType, request)
    // Add, reset and remove all expect an AddOrResetConversionTabResponse and return its
    // AddOrResetConversationResult.
    val result = httpResult
        .takeIf { it.isRequestSuccess }?.resultResponse as? AddOrResetConversionTabResponse
    if (result != null) {
        return result.result
    } else {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}

fun remoteResetConversationTabSync(context: Context, participantId: String, participantType: String, request: ConversationTabAddOrResetRequest): AddOrResetConversationResult {
    val httpResult = com.selnotro.atwork.api.sdk.conversationTab.remoteResetConversationTabSync(context, participantId, participantType, request)
    val result = httpResult
        .takeIf { it.isRequestSuccess }?.resultResponse as? AddOrResetConversionTabResponse
    if (result != null) {
        return result.result
    } else {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}

fun remoteRemoveConversationTabSync(context: Context, participantId: String, participantType: String, request: ConversationTabRemoveRequest): AddOrResetConversationResult {
    // Removing takes its own request type but shares the add/reset response type.
    val httpResult = com.selnotro.atwork.api.sdk.conversationTab.remoteRemoveConversationTabSync(context, participantId, participantType, request)
    val result = httpResult
        .takeIf { it.isRequestSuccess }?.resultResponse as? AddOrResetConversionTabResponse
    if (result != null) {
        return result.result
    } else {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}

fun remoteSortConversationTabSync(context: Context, participantId: String, participantType: String, request: ConversationTabSortRequest): ConversationTab {
    val httpResult = com.selnotro.atwork.api.sdk.conversationTab.remoteSortConversationTabSync(context, participantId, participantType, request)
    // Sorting expects the same list response as the query, so it returns the whole ConversationTab
    // rather than an add/reset result.
    val result = httpResult
        .takeIf { it.isRequestSuccess }?.resultResponse as? QueryConversionTabListResponse
    if (result != null) {
        return result.result
    } else {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
}
