/*
 * Identifies a channel by domain id and id. It is parsed by Gson and passed through a Parcel as
 * two strings, domainId first and then id.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ChannelId(@SerializedName("domain_id") val domainId: String = "", @SerializedName("id") val id: String = "") : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domainId)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelId> = object : Parcelable.Creator<ChannelId> {
            override fun createFromParcel(parcel: Parcel): ChannelId {
                // Because every parameter has a default, Kotlin adds a no-arg constructor. JSON
                // missing a key therefore leaves "" rather than null.
                return ChannelId(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ChannelId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
