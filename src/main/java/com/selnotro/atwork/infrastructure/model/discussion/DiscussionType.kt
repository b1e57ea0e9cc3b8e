package com.selnotro.atwork.infrastructure.model.discussion

/**
 * How a discussion came to be: made by users, made for an organisation, by the system, or from a
 * template.
 */
enum class DiscussionType {
    NORMAL,
    INTERNAL_ORG,
    SYSTEM,
    TEMPLATE;

    companion object {
        /** Case-insensitive; an unknown or missing value is a normal discussion. */
        @JvmStatic
        fun parse(value: String?): DiscussionType {
            return values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NORMAL
        }
    }
}
