package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName

/** The name and avatar a user shows in a federation. */
class FederationUserProfileData(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
)
