/*
 * Holds a node's non-null id, name and path and lets it pass through an Android Parcel.
 * writeToParcel writes the three strings as id, name, path, and CREATOR reads them back in the
 * same order. ChannelScopeNodes relies on this layout when it writes its nodes inline.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChannelScopeNode(
        
        @SerializedName("id")
        val id: String,

        
        @SerializedName("name")
        val name: String,

        
        @SerializedName("path")
        val path: String
) : Parcelable {



    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelScopeNode) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelScopeNode(id=$id, name=$name, path=$path)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No length or tag is written, so the reader must consume exactly three strings, in this
        // order.
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(path)
    }

    companion object CREATOR : Parcelable.Creator<ChannelScopeNode> {
        override fun createFromParcel(parcel: Parcel): ChannelScopeNode {
            // Each !! requires the string to have been written non-null. A null read throws
            // NullPointerException and leaves the parcel partly consumed.
            return ChannelScopeNode(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ChannelScopeNode?> {
            return arrayOfNulls(size)
        }
    }
}
