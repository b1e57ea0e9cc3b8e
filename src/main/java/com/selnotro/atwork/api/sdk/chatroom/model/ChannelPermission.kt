/*
 * Holds three Boolean flags read from JSON, each defaulting to false in the constructor, and lets
 * the object pass through an Android Parcel. writeToParcel writes the flags as ints in a fixed
 * order, and CREATOR reads them back in the same order, so the two must change together.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChannelPermission(
        
        @SerializedName("private_channel")
        val privateChannel: Boolean = false,

        
        @SerializedName("public_channel")
        val publicChannel: Boolean = false,
        @SerializedName("has_scope")
        val hasScopes: Boolean = false,
) : Parcelable {

    /**
     * Returns 0 because only plain ints are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelPermission) return false

        if (privateChannel != other.privateChannel) return false
        if (publicChannel != other.publicChannel) return false
        if (hasScopes != other.hasScopes) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean.hashCode gives 1231 for true and 1237 for false. With all three flags false the
        // hash is 1237*961 + 1237*31 + 1237 = 1237*993 = 1228341.
        var result = privateChannel.hashCode()
        result = 31 * result + publicChannel.hashCode()
        result = 31 * result + hasScopes.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelPermission(privateChannel=$privateChannel, publicChannel=$publicChannel, hasScopes=$hasScopes)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each flag goes out as 1 or 0, in the order privateChannel, publicChannel, hasScopes.
        parcel.writeInt(if (privateChannel) 1 else 0)
        parcel.writeInt(if (publicChannel) 1 else 0)
        parcel.writeInt(if (hasScopes) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ChannelPermission> {
        override fun createFromParcel(parcel: Parcel): ChannelPermission {
            // Kotlin evaluates arguments left to right, so the three reads land on the parameters
            // in write order. Any nonzero int reads back as true.
            return ChannelPermission(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ChannelPermission?> {
            return arrayOfNulls(size)
        }
    }
}
