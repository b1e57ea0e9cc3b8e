/*
 * Converts federation discussions between the serialised form and the app model. Each direction
 * converts every member through the member mappers.
 */
package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion

/** A federation discussion as the server sends it and the device keeps it. */
class FederationDiscussionData(
    @SerializedName("federation_id")
    val federationId: String = "",
    @SerializedName("discussion_id")
    val discussionId: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("owner_id")
    val ownerId: String? = null,
    @SerializedName("members")
    val members: List<FederationDiscussionMemberData>? = null,
)

/**
 * A null members list becomes an empty list, so the model always holds a non-null list.
 */
fun FederationDiscussionData.toFederationDiscussion(): FederationDiscussion =
    FederationDiscussion(federationId, discussionId, name, avatar, ownerId, members.orEmpty().map { it.toFederationDiscussionMember() })

/**
 * Always writes a members list, possibly empty; name, avatar and owner id are copied unchanged.
 */
fun FederationDiscussion.toFederationDiscussionData(): FederationDiscussionData =
    FederationDiscussionData(federationId, discussionId, name, avatar, ownerId, members.map { it.toFederationDiscussionMemberData() })
