/*
 * A Gson-mapped pair of key and value strings, parcelled as two strings, key then value.
 * BuildInfoResult writes and reads lists of these inline, through writeToParcel and CREATOR.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class KeyValueEntity(
        @SerializedName("key")
        val key:String = "",
        @SerializedName("value")
        val value:String = ""
): Parcelable{
    /**
     * Reads key, then value, matching writeToParcel. Each !! throws if that string was written as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KeyValueEntity> {
        override fun createFromParcel(parcel: Parcel): KeyValueEntity {
            return KeyValueEntity(parcel)
        }

        override fun newArray(size: Int): Array<KeyValueEntity?> {
            return arrayOfNulls(size)
        }
    }
}
