/*
 * Match keys plus one member user ID for a discussion-member search.
 */
package com.velbevan.db.service.repository

data class DiscussionMemberIdSearchRequest(
    val matchKeys: List<String>,
    val memberUserId: String
)
