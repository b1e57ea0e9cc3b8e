/*
 * Wraps a single member id string under the Gson key member_id, taking equality, hash and toString
 * from that one string alone.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelMemberRequest(
    @SerializedName("member_id")
    private val memberId:String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelMemberRequest) return false
        if (memberId != other.memberId) return false

        return true
    }

    override fun hashCode(): Int =
        memberId.hashCode()

    override fun toString(): String {
        return "ChannelMemberRequest(memberId=$memberId)"
    }
}
