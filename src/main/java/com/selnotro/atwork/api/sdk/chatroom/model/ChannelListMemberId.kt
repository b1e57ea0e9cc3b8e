/*
 * Pairs a domain id with an id as a Parcelable value whose equality and hash depend on both
 * strings; writeToParcel writes domainId then id, and createFromParcel reads them in that order.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChannelListMemberId(
    @SerializedName("domain_id")
    private val domainId: String,

    @SerializedName("id")
    private val id: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelListMemberId) return false

        if (domainId != other.domainId) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = domainId.hashCode()
        result = result * 31 + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelListMemberId(domainId=$domainId, id=$id)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(domainId)
            writeString(id)
        }
    }
    companion object CREATOR : Parcelable.Creator<ChannelListMemberId> {
        override fun createFromParcel(parcel: Parcel): ChannelListMemberId {
            return parcel.run {
                // orEmpty turns a null read into an empty string, so unlike ChannelMemberId's
                // reader this never throws; a missing value yields an id holding empty strings.
                val domainId = readString().orEmpty()
                val id = readString().orEmpty()
                ChannelListMemberId(domainId,id)
            }
        }

        override fun newArray(size: Int): Array<ChannelListMemberId?> =
            arrayOfNulls(size)
    }
}
