/*
 * Wraps a list of member id strings under the Gson key member_ids; equals and hashCode delegate to
 * the list, so two requests match only when they hold the same ids in the same order.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelMembersRequest(
    @SerializedName("member_ids")
    private var memberIds:List<String>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelMembersRequest) return false
        if (memberIds != other.memberIds) return false

        return true
    }

    override fun hashCode(): Int =
        memberIds.hashCode()

    override fun toString(): String =
        "ChannelMembersRequest(memberIds=$memberIds)"

}
