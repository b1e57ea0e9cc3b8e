package com.selnotro.atwork.modules.channel.model

/** What the channel member list is opened for: managing admins or banned members, handing over the channel, or @ members. */
enum class ChannelFuncType {
    ADMIN_FUNC,
    BAN_FUNC,
    TRANSFER_OWNER,
    AT
}
