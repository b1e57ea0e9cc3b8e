/*
 * Identifies a member by domain id and id, and is the first nested value that ChannelMember and
 * ChannelListMember write and read in their parcels; equality needs both strings to match.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChannelMemberId(
    @SerializedName("domain_id")
    val domainId: String,

    @SerializedName("id")
    val id: String
): Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelMemberId) return false
        if (domainId != other.domainId) return false
        if (id != other.id) return false

        return true
    }

    /**
     * For domainId "a" and id "b": 97 * 31 + 98 = 3105.
     */
    override fun hashCode(): Int {
        var result = domainId.hashCode()
        result = result * 31 + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelMemberId(domainId=$domainId, id=$id)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(domainId)
            writeString(id)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChannelMemberId> {
        override fun createFromParcel(parcel: Parcel): ChannelMemberId {
            return parcel.run {
                val domainId = readString()
                val id = readString()
                // Both reads use !!, so a null string in either slot throws a NullPointerException
                // instead of producing an id with a missing part.
                ChannelMemberId(domainId!!, id!!)
            }
        }

        override fun newArray(size: Int): Array<ChannelMemberId?> =
            arrayOfNulls(size)
    }
}
