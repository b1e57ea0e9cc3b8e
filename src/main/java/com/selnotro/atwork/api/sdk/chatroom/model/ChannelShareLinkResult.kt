/*
 * Describes one share link for a channel: its share id, sharer, name, use limit, creation and
 * expiry times, and link string. All of these are mapped by Gson keys and parcelled in declaration
 * order.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ChannelShareLinkResult(
    @SerializedName("share_id")
    val shareId: ShareId,
    @SerializedName("sharer")
    val sharer: Sharer,
    @SerializedName("name")
    val name: String,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("create_time")
    val createTime: Long,
    @SerializedName("expire_time")
    val expireTime: Long,
    @SerializedName("link")
    val link: String
) : Parcelable {
    /**
     * The nested share id and sharer are read through their own creators before the plain values.
     * name and link are non-null properties, so a parcel written by writeToParcel always holds
     * strings in those slots for the not-null assertions. Each read must stay in step with
     * writeToParcel, because a parcel has no field names.
     */
    constructor(parcel: Parcel) : this(
        ShareId.CREATOR.createFromParcel(parcel),
        Sharer.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        shareId.writeToParcel(parcel, flags)
        sharer.writeToParcel(parcel, flags)
        parcel.writeString(name)
        parcel.writeInt(limit)
        parcel.writeLong(createTime)
        parcel.writeLong(expireTime)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelShareLinkResult> {
        override fun createFromParcel(parcel: Parcel): ChannelShareLinkResult {
            return ChannelShareLinkResult(parcel)
        }

        override fun newArray(size: Int): Array<ChannelShareLinkResult?> {
            return arrayOfNulls(size)
        }
    }
}
