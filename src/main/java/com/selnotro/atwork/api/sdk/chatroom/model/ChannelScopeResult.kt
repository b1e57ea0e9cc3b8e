/*
 * Holds a channel id together with its list of scope nodes, which Gson fills from the channel_id
 * and nodes keys and which can be passed between Android components as a Parcelable. The parcel
 * layout is the channel id, then an int count, then each node in list order, and the parcel
 * constructor must read back exactly that sequence.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChannelScopeResult(
    @SerializedName("channel_id")
    val channelId: ChannelId,
    @SerializedName("nodes")
    val nodes: ArrayList<ChannelScopeNodes>
):Parcelable {
    constructor(parcel: Parcel) : this(
        ChannelId.CREATOR.createFromParcel(parcel),
        parcel.readInt().let { size ->
            val nodes = ArrayList<ChannelScopeNodes>(size)
            // The count written before the nodes sets how many are read, so a count of 0 gives an
            // empty list.
            repeat(size) {
                nodes.add(ChannelScopeNodes.CREATOR.createFromParcel(parcel))
            }
            nodes
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        channelId.writeToParcel(parcel, flags)
        parcel.writeInt(nodes.size)
        nodes.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelScopeResult> {
        override fun createFromParcel(parcel: Parcel): ChannelScopeResult {
            return ChannelScopeResult(parcel)
        }

        override fun newArray(size: Int): Array<ChannelScopeResult?> {
            return arrayOfNulls(size)
        }
    }

}
