package com.selnotro.atwork.modules.chat.adapter

/** What the one viewing a member list may do to it: add and remove members, only add, or neither. */
enum class CanOperationType {
    CanAddAndRemove,
    OnlyCanAdd,
    CanNotOperate;

    /** How many cells a grid of memberCount members shows: the members plus an add and/or a remove cell. */
    fun getCount(memberCount: Int): Int = when (this) {
        CanAddAndRemove -> memberCount + 2
        OnlyCanAdd -> memberCount + 1
        CanNotOperate -> memberCount
    }
}
