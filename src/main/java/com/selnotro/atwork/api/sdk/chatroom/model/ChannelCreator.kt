/*
 * Describes who created a channel, as id, name and optional avatar. Gson fills it from JSON, and
 * it is copied through a Parcel by writing the three strings in order and reading them back in
 * that same order.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ChannelCreator(@SerializedName("id") private val id: String, @SerializedName("name") val name: String,
                          @SerializedName("avatar") private val avatar: String?) : Parcelable {

    /**
     * The avatar may be null and reads back as null. Id and name are read with !!, so a null in
     * either throws during createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelCreator> = object : Parcelable.Creator<ChannelCreator> {
            override fun createFromParcel(parcel: Parcel): ChannelCreator {
                return ChannelCreator(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<ChannelCreator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
