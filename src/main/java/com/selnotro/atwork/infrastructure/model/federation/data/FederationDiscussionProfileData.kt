package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName

/** The name and avatar of a federation discussion. */
class FederationDiscussionProfileData(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
)
