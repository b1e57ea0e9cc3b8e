package com.selnotro.atwork.api.sdk.federation.model.request

import com.google.gson.annotations.SerializedName

/** A new federation discussion: its name and the federation user ids of its members. */
data class FederationDiscussionCreateRequest(
    @SerializedName("name")
    val name: String?,
    @SerializedName("member_ids")
    val memberIds: List<String>,
)

/** The members (federation user ids) to invite into a federation discussion. */
data class FederationDiscussionInviteRequest(
    @SerializedName("member_ids")
    val memberIds: List<String>,
)

/** The members (federation user ids) to remove from a federation discussion. */
data class FederationDiscussionKickRequest(
    @SerializedName("member_ids")
    val memberIds: List<String>,
)

/** The new name and avatar of a federation discussion. */
data class FederationDiscussionProfileModifyRequest(
    @SerializedName("name")
    val name: String?,
    @SerializedName("avatar")
    val avatar: String?,
)

/** Who leaves the federation discussion (the login user's federation user id). */
data class FederationDiscussionQuitRequest(
    @SerializedName("user_id")
    val userId: String,
)

/** Who dismisses the federation discussion (its owner's federation user id). */
data class FederationDiscussionDismissRequest(
    @SerializedName("user_id")
    val userId: String,
)

/** A message sent into a federation: the message's own JSON, to a user or discussion there. */
data class FederationSendMessageRequest(
    @SerializedName("to")
    val to: String,
    @SerializedName("to_type")
    val toType: String,
    @SerializedName("message")
    val message: Map<String, Any?>,
)
