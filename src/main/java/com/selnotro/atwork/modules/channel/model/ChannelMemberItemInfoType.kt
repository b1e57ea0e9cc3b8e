package com.selnotro.atwork.modules.channel.model

/** What a channel member row is: a member, or the button that adds or removes members. */
enum class ChannelMemberItemInfoType {
    CONTACT,
    ADD,
    REMOVE
}
