/*
 * Groups the users who reacted with one sticker. The sticker string and its client list are read
 * together when MessageReactionsResp builds the per-sticker entries. The parcel form holds only
 * one int marker.
 */
package com.selnotro.atwork.api.sdk.message.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MessageReactionStickers: Parcelable {

    @SerializedName("sticker")
    val sticker: String = ""

    /**
     * When ListUtil reports this list empty, MessageReactionsResp skips the whole group.
     */
    @SerializedName("clients")
    val clients: MutableList<MessageReactionClient> = mutableListOf()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MessageReactionStickers> {
        override fun createFromParcel(parcel: Parcel): MessageReactionStickers {
            parcel.readInt()
            return MessageReactionStickers()
        }

        override fun newArray(size: Int): Array<MessageReactionStickers?> {
            return arrayOfNulls(size)
        }
    }


}
