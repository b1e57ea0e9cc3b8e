package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.federation.FederationUser

/** A federation user as the server sends it and the device keeps it. */
class FederationUserData(
    @SerializedName("federation_id")
    val federationId: String = "",
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("pinyin")
    val pinyin: String? = null,
    @SerializedName("companies")
    val companies: List<FederationCompanyData>? = null,
) {
    /** Names a user at all: both ids are there. */
    fun isLegal(): Boolean = federationId.isNotEmpty() && userId.isNotEmpty()
}

fun FederationUserData.toFederationUser(): FederationUser =
    FederationUser(federationId, userId, name, avatar, pinyin, companies.orEmpty().map { it.toFederationCompany() })

fun FederationUser.toFederationUserData(): FederationUserData =
    FederationUserData(federationId, federationUserId, name, avatarMedia, pinyin, companies.map { it.toFederationCompanyData() })
