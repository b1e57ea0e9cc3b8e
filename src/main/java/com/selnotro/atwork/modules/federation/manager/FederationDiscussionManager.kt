/*
 * Resolves one federation discussion from a MultiResult, preferring the local copy and falling
 * back to a successful HTTP query response.
 */
package com.selnotro.atwork.modules.federation.manager

import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationDiscussionResponse
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationDiscussion
import com.selnotro.atwork.manager.model.MultiResult

fun MultiResult<FederationDiscussion>.getFederationDiscussion(): FederationDiscussion? {
    // Copying the property into a local val lets the null check smart-cast it for the return.
    val localResult = localResult
    if (localResult != null) {
        return localResult
    }

    // A failed request, a response of another type or a null result all give null here; nothing is
    // thrown.
    val httpResult = httpResult
        .takeIf { it.isRequestSuccess() }

    return httpResult?.resultResponse
        ?.let { it as? QueryFederationDiscussionResponse }
        ?.result
        ?.let { it.toFederationDiscussion() }
}
