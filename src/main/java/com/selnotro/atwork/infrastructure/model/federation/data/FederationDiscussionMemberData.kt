/*
 * Converts a federation discussion member between the serialised form and the app form, handing
 * the nested user to the user mappers.
 */
package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussionMember
import com.selnotro.atwork.infrastructure.model.federation.FederationUser

/** A member of a federation discussion as the server sends it. */
class FederationDiscussionMemberData(
    @SerializedName("user")
    val user: FederationUserData = FederationUserData(),
    @SerializedName("source_user_id")
    val sourceUserId: String = "",
    @SerializedName("role")
    val role: String? = null,
)

/**
 * Returns only the user, dropping the source user id and the role.
 */
fun FederationDiscussionMemberData.toFederationUser(): FederationUser = user.toFederationUser()

/**
 * Keeps sourceUserId and role as they are, including an empty source id when the key was absent.
 */
fun FederationDiscussionMemberData.toFederationDiscussionMember(): FederationDiscussionMember =
    FederationDiscussionMember(user.toFederationUser(), sourceUserId, role)

fun FederationDiscussionMember.toFederationDiscussionMemberData(): FederationDiscussionMemberData =
    FederationDiscussionMemberData(user.toFederationUserData(), sourceUserId, role)
