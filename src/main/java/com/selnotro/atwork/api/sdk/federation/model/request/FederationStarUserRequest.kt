/*
 * Request body whose JSON carries a single federation user id under the key user_id.
 */
package com.selnotro.atwork.api.sdk.federation.model.request

import com.google.gson.annotations.SerializedName

data class FederationStarUserRequest(

        @SerializedName("user_id")
        private val federationUserId: String

)
