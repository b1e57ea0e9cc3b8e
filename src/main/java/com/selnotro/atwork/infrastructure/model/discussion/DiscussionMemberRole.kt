package com.selnotro.atwork.infrastructure.model.discussion

/**
 * A member's role in a discussion.
 */
enum class DiscussionMemberRole {
    owner,
    admin,
    member;

    companion object {
        /** Case-insensitive; an unknown or missing role is a plain member. */
        @JvmStatic
        fun parse(value: String?): DiscussionMemberRole {
            return values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: member
        }
    }
}
