package com.selnotro.atwork.modules.friend.inter

import com.selnotro.atwork.infrastructure.model.friend.FriendsApplyAddresser

/** Hears the user agree to a friend application. */
interface OnApprovalFriendListener {
    fun onAgree(addresser: FriendsApplyAddresser)
}
