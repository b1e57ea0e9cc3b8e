package com.selnotro.atwork.modules.channel.model

/** A cell of the member grid: a member, or the add / remove button. */
enum class ChannelMemberItemInfoType {
    CONTACT,
    ADD,
    REMOVE
}
