package com.selnotro.atwork.modules.discussion.model

/** What a member row is: a member, or the button that adds or removes members. */
enum class DiscussionMemberItemInfoType {
    CONTACT,
    ADD,
    REMOVE
}
