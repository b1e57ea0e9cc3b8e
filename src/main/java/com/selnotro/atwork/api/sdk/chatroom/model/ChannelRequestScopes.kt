/*
 * Pairs a scope code with a list of path strings for Gson, compared and hashed by both fields.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelRequestScopes(
        
        @SerializedName("code")
        var code: String? = null,

        
        @SerializedName("paths")
        val paths: ArrayList<String> = arrayListOf() 
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelRequestScopes) return false

        if (code != other.code) return false
        // List equality is order-sensitive, so ["x","y"] and ["y","x"] make unequal objects.
        if (paths != other.paths) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        // With code null and paths empty, the hash is 31*0 + 1 = 1.
        result = 31 * result + paths.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelRequestScopes(code=$code, paths=$paths)"
    }
}
