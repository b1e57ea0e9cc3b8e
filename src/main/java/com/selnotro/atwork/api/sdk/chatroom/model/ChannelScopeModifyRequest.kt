/*
 * Bundles ChannelRequestScopes entries under "scopes" and ChannelNodes entries under "nodes" into
 * one Gson body. Both lists start empty and, being var, can be replaced wholesale.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelScopeModifyRequest(
        
        @SerializedName("scopes")
        var scopes: ArrayList<ChannelRequestScopes> = arrayListOf(), 

        
        @SerializedName("nodes")
        var nodes: ArrayList<ChannelNodes> = arrayListOf() 
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelScopeModifyRequest) return false

        // List equality calls ChannelRequestScopes.equals and ChannelNodes.equals element by
        // element, in order, so nested changes affect the result.
        if (scopes != other.scopes) return false
        if (nodes != other.nodes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = scopes.hashCode()
        result = 31 * result + nodes.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelScopeModifyRequest(scopes=$scopes, nodes=$nodes)"
    }
}
