/*
 * Holds a Gson-mapped response whose "result" array becomes a list of ChannelMember, on top of
 * whatever BasicResponseJSON holds; equality, hashing and the text form look only at that list.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class ChannelMembersResponse(
        @SerializedName("result")
        val result: ArrayList<ChannelMember> = arrayListOf() 
) : BasicResponseJSON() {

    /**
     * Nothing held by BasicResponseJSON is compared, so two responses with equal member lists are
     * equal whatever their base parts hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelMembersResponse) return false

        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        return result.hashCode()
    }

    override fun toString(): String {
        return "ChannelMembersResponse(result=$result)"
    }
}
