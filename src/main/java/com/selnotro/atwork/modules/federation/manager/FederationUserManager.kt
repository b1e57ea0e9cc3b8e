/*
 * Picks a federation user out of a MultiResult, preferring the local value and otherwise taking
 * the user from a successful QueryFederationUserResponse in the HTTP result.
 */
package com.selnotro.atwork.modules.federation.manager

import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationUserResponse
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUser
import com.selnotro.atwork.manager.model.MultiResult

fun MultiResult<FederationUser>.getFederationUser(): FederationUser? {
    if (this.localResult != null) {
        return localResult
    }
    val responseJSON = httpResult?.let { (if (it.isRequestSuccess) it else null) }
        ?.resultResponse
        ?.let { (it as? QueryFederationUserResponse) }
        ?.result
        ?.let {
            // A user failing isLegal gives null, the same outcome as a failed or empty request.
            if (!it.isLegal()) {
                return@let null
            }

            it.toFederationUser()
        }

    if (responseJSON != null) {
        return responseJSON
    }

    return null
}
