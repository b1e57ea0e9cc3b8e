/*
 * Identifies a shared item by domain, channel and item id. Gson maps these from JSON, and the item
 * moves between Android components through a Parcel.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShareId(
    @SerializedName("domain_id")
    val domainId: String,

    @SerializedName("channel_id")
    val channelId: String,

    @SerializedName("id")
    val id: String
): Parcelable {
    /**
     * The write order is domain, then channel, then id, and it must match the reads in
     * createFromParcel because the parcel carries no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domainId)
        parcel.writeString(channelId)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ShareId> {
        override fun createFromParcel(parcel: Parcel): ShareId {
            // Every read is asserted non-null, so a null string in the parcel makes construction
            // throw rather than build a partial id.
            return ShareId(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ShareId?> {
            return arrayOfNulls(size)
        }

    }

}
