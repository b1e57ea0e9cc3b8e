/*
 * Maps one owner's entry (code, name and a list of ScopeNode) to and from JSON through Gson's
 * SerializedName keys, with value equality over all three fields. ChannelScopeModifyRequest
 * carries a list of these under "nodes".
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelNodes(
        
        @SerializedName("owner_code")
        var ownerCode: String? = null,

        
        @SerializedName("owner_name")
        var ownerName: String? = null,

        
        @SerializedName("scope_nodes")
        val scopeNodes: ArrayList<ScopeNode> = arrayListOf() 
) {

    /**
     * ownerCode and ownerName are var, so an instance must stay unchanged while it sits in a
     * hashed set or serves as a map key, or later lookups will miss it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelNodes) return false

        if (ownerCode != other.ownerCode) return false
        if (ownerName != other.ownerName) return false
        if (scopeNodes != other.scopeNodes) return false

        return true
    }

    override fun hashCode(): Int {
        // Null strings hash as 0 and an empty list hashes as 1, so an entry with both names null
        // and no nodes gives 31*(31*0+0)+1 = 1.
        var result = ownerCode?.hashCode() ?: 0
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + scopeNodes.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelNodes(ownerCode=$ownerCode, ownerName=$ownerName, scopeNodes=$scopeNodes)"
    }
}
