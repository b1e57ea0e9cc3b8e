/*
 * Carries one key/value pair, named key and value in JSON, that can cross Android component
 * boundaries as a Parcelable.
 */
package com.selnotro.atwork.infrastructure.model.conversationTab

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Settings constructor(
    @SerializedName("key")
    val key: String = "",
    @SerializedName("value")
    val value: String = "",
) : Parcelable {

    /**
     * Writes key before value; createFromParcel reads in the same order, and changing only one
     * side would swap the two fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            // The non-null assertions hold because both fields are non-null Strings, so
            // writeToParcel never writes a null string.
            return Settings(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }
}
