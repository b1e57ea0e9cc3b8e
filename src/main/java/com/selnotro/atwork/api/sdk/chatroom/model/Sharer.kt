/*
 * Describes who shared something, using an id, a name and an avatar taken from JSON. It parcels
 * those three strings in declaration order so that createFromParcel can rebuild the object by
 * position.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Sharer(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("avatar")
    val avatar: String
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<Sharer> {
        override fun createFromParcel(parcel: Parcel): Sharer {
            // All three fields are non-nullable, so each read is asserted, and a null value throws
            // rather than defaulting.
            return Sharer(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Sharer?> {
            return arrayOfNulls(size)
        }

    }

}
