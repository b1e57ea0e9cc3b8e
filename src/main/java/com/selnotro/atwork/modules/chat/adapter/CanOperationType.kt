package com.selnotro.atwork.modules.chat.adapter

/** What the one viewing a member list may do to it: add and remove members, only add, or neither. */
enum class CanOperationType {
    CanAddAndRemove,
    OnlyCanAdd,
    CanNotOperate
}
