/*
 * Carries a code and a list of path strings, filled by Gson from the code and paths keys and
 * parcelled as one string followed by a string list.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChannelScopes(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("paths")
    var paths: ArrayList<String> = arrayListOf()
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, and code may come back null,
     * matching its nullable type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createStringArrayList() as ArrayList<String>
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeStringList(paths)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelScopes> {
        override fun createFromParcel(parcel: Parcel): ChannelScopes {
            return ChannelScopes(parcel)
        }

        override fun newArray(size: Int): Array<ChannelScopes?> {
            return arrayOfNulls(size)
        }
    }
}
