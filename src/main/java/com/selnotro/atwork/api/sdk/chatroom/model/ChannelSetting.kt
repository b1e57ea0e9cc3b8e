/*
 * Holds two channel flags with Gson key mapping and Parcelable support: owner control is off by
 * default and private chat is on by default.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ChannelSetting(
    @SerializedName("owner_control")
    var ownerControl: Boolean = false,
    @SerializedName("private_chat")
    var privateChat: Boolean = true
) :Parcelable{
    /**
     * The parcel stores each Boolean as an int, 1 for true and 0 for false, so any nonzero int
     * reads as true. ownerControl must be read first to match the write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()!=0,
        parcel.readInt()!=0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(ownerControl)1 else 0)
        parcel.writeInt(if(privateChat)1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelSetting> {
        override fun createFromParcel(parcel: Parcel): ChannelSetting {
            return ChannelSetting(parcel)
        }

        override fun newArray(size: Int): Array<ChannelSetting?> {
            return arrayOfNulls(size)
        }
    }

}
