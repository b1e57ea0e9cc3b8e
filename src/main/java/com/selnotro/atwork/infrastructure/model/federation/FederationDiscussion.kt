/*
 * Holds a discussion in a federation, identified by the pair of federation id and discussion id.
 */
package com.selnotro.atwork.infrastructure.model.federation

/** A discussion held within a federation. */
class FederationDiscussion(
    val federationId: String,
    val discussionId: String,
    val name: String?,
    val avatar: String? = null,
    val ownerId: String? = null,
    val members: List<FederationDiscussionMember> = emptyList(),
) {
    /**
     * Name, avatar, owner and members are ignored, so the same discussion with an updated member
     * list is still equal.
     */
    override fun equals(other: Any?): Boolean =
        other is FederationDiscussion && other.federationId == federationId && other.discussionId == discussionId

    override fun hashCode(): Int = 31 * federationId.hashCode() + discussionId.hashCode()
}
