/*
 * Carries an owner's domain and id, which Gson maps from JSON. They pass between Android
 * components as a Parcel that is written and read in the same field order.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Owner (
    @SerializedName("owner_domain")
    val ownerDomain:String = "",

    @SerializedName("owner_id")
    val ownerId:String = ""
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ownerDomain)
        parcel.writeString(ownerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<Owner> {
        override fun createFromParcel(parcel: Parcel): Owner {
            // Each read is asserted non-null, so a parcel that holds a null string throws a
            // NullPointerException here instead of falling back to the empty-string defaults.
            return Owner(parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Owner?> {
            return arrayOfNulls(size)
        }

    }

}
