package com.selnotro.atwork.infrastructure.model.setting

/** The settings a source (e.g. a discussion) can have. */
enum class BusinessCase {
    /** Only the owner may add members. */
    ONLY_OWNER_ADD,
    /** Members may not start private chats with each other. */
    CHAT_PRIVATELY_BAN
}
