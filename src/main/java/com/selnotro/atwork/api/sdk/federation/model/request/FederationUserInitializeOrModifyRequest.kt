/*
 * Request body for setting up or changing a federation user, with an optional profile and an
 * optional company list sent under the JSON keys profile and companies.
 */
package com.selnotro.atwork.api.sdk.federation.model.request

import com.selnotro.atwork.infrastructure.model.federation.data.FederationCompanyData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserProfileData
import com.google.gson.annotations.SerializedName

data class FederationUserInitializeOrModifyRequest(

        @SerializedName("profile")
        private val profileData: FederationUserProfileData? = null,

        @SerializedName("companies")
        private var companies: List<FederationCompanyData>? = null

)
