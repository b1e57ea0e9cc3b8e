/*
 * Describes one member entry (id, role, name, avatar, status) under Gson keys. The fields are
 * private nullable strings, so outside this class they are set and read only by reflection such as
 * Gson's and exposed through equals, hashCode and toString.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelRequestMember(
        
        @SerializedName("member_id")
        private var memberId: String? = null,

        
        @SerializedName("role")
        private var role: String? = null,

        
        @SerializedName("name")
        private var name: String? = null,

        
        @SerializedName("avatar")
        private var avatar: String? = null,

        
        @SerializedName("status")
        private var status: String? = null
) {

    /**
     * Compares the five fields in declaration order and returns false at the first difference.
     * Null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelRequestMember) return false

        if (memberId != other.memberId) return false
        if (role != other.role) return false
        if (name != other.name) return false
        if (avatar != other.avatar) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0 before the next multiply by 31. With only memberId set to "a"
        // (hash 97), the result is 97*31^4 = 97*923521 = 89581537.
        var result = memberId?.hashCode() ?: 0
        result = 31 * result + (role?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChannelRequestMember(memberId=$memberId, role=$role, name=$name, avatar=$avatar, status=$status)"
    }
}
