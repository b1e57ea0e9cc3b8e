package com.selnotro.atwork.infrastructure.model.federation

/**
 * A member of a federation discussion: the federation user, and the user id the member has on
 * the server the message came from (sourceUserId, used to match read receipts).
 */
class FederationDiscussionMember(
    val user: FederationUser,
    val sourceUserId: String,
    val role: String? = null,
)
