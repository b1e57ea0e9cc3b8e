package com.selnotro.atwork.modules.channel.model

/** What a member-list screen picks members for: channel admins or chat ban. */
enum class ChannelFuncType {
    ADMIN_FUNC,
    BAN_FUNC
}
