/*
 * Carries a list of member id strings and one durations value under the Gson keys member_ids and
 * durations, so a single duration applies to every listed id.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelMembersMuteRequest(
    @SerializedName("member_ids")
    private var memberIds:List<String>,
    @SerializedName("durations")
    private var durations:Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelMembersMuteRequest) return false
        if (memberIds != other.memberIds) return false
        if (durations != other.durations) return false

        return true
    }

    /**
     * List equality follows element order, so ids ["a","b"] and ["b","a"] make unequal requests.
     */
    override fun hashCode() =
        memberIds.hashCode() * 31 + durations.hashCode()

    override fun toString(): String {
        return "ChannelMembersMuteRequest(memberIds=$memberIds, durations=$durations)"
    }
}
