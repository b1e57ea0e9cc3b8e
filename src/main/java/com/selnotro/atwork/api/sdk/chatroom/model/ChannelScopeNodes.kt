/*
 * Groups ChannelScopeNode entries under an owner code and name, built from JSON or from an Android
 * Parcel. The parcel layout is owner code, owner name, node count, then each node's three strings
 * back to back; createFromParcel reads the same sequence. Equality and hashing cover all three
 * fields, and node order matters.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChannelScopeNodes(
        
        @SerializedName("owner_code")
        val ownerCode: String,

        
        @SerializedName("owner_name")
        val ownerName: String,

        
        @SerializedName("scope_nodes")
        val scopeNodes: ArrayList<ChannelScopeNode>
) : Parcelable {



    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelScopeNodes) return false

        if (ownerCode != other.ownerCode) return false
        if (ownerName != other.ownerName) return false
        if (scopeNodes != other.scopeNodes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ownerCode.hashCode()
        result = 31 * result + ownerName.hashCode()
        result = 31 * result + scopeNodes.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelScopeNodes(ownerCode=$ownerCode, ownerName=$ownerName, scopeNodes=$scopeNodes)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ownerCode)
        parcel.writeString(ownerName)
        // The count must come before the nodes because nothing separates one node from the next.
        // Two nodes, for example, give string, string, int 2, then six strings.
        parcel.writeInt(scopeNodes.size)
        scopeNodes.forEach {
            // Writes each node inline through its own writeToParcel, with no per-item marker. The
            // reader must therefore call ChannelScopeNode.createFromParcel exactly size times.
            it.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChannelScopeNodes> {
        override fun createFromParcel(parcel: Parcel): ChannelScopeNodes {
            // Arguments are evaluated left to right, so both strings are read before the count. A
            // count of 0 gives an empty list, and a negative count makes the ArrayList constructor
            // throw IllegalArgumentException.
            return ChannelScopeNodes(parcel.readString()!!, parcel.readString()!!, parcel.readInt().let { size ->
                ArrayList<ChannelScopeNode>(size).apply {
                    for (i in 0 until size) {
                        add(ChannelScopeNode.createFromParcel(parcel))
                    }
                }
            })
        }

        override fun newArray(size: Int): Array<ChannelScopeNodes?> {
            return arrayOfNulls(size)
        }
    }
}
