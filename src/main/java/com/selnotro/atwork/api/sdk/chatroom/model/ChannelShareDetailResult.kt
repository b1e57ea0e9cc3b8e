/*
 * Bundles a channel, its members and an optional share link into one result that Gson fills and
 * that can be parcelled. Each nullable field is written as a 0 or 1 presence flag, and its own
 * parcel data follows only when the flag is 1. The member list is written as a count followed by
 * each member. The parcel constructor reads the channel, the members and the link in that same
 * order, so the two methods must change together.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChannelShareDetailResult(
    @SerializedName("channel")
    var channel: Channel? = null,
    @SerializedName("members")
    var members: List<ChannelMember> = arrayListOf(),
    @SerializedName("link")
    var link: ChannelShareLinkResult? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { index ->
            if (index == 0) {
                // A flag of 0 means the channel was written as null, so nothing more is read for
                // it. Any other value means its parcel data follows.
                null
            } else {
                Channel.CREATOR.createFromParcel(parcel)
            }
        },
        parcel.readInt().let { size ->
            val members = ArrayList<ChannelMember>(size)
            // Reads exactly the count written before the members, so a count of 0 leaves an empty
            // ArrayList, whatever List type was written.
            repeat(size) {
                members.add(ChannelMember.CREATOR.createFromParcel(parcel))
            }
            members
        },
        parcel.readInt().let { index ->
            if (index == 0) {
                null
            } else {
                ChannelShareLinkResult.createFromParcel(parcel)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (channel == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            channel!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(members.size)
        members.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (link == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            link!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelShareDetailResult> {
        override fun createFromParcel(parcel: Parcel): ChannelShareDetailResult {
            return ChannelShareDetailResult(parcel)
        }

        override fun newArray(size: Int): Array<ChannelShareDetailResult?> {
            return arrayOfNulls(size)
        }
    }
}
