/*
 * Holds the result block of a reactions response: the owner, the reacted message and the sticker
 * groups. Because Gson builds it through the no-arg constructor, any JSON key that is absent
 * leaves the default empty object or empty list in place.
 */
package com.selnotro.atwork.api.sdk.message.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MessageReactionResult: Parcelable {

    @SerializedName("owner")
    private val owner: MessageReactionOwner = MessageReactionOwner()

    @SerializedName("reaction_message")
    val msg: MessageReactionMsg = MessageReactionMsg()

    /**
     * MessageReactionsResp walks this list in order, and each entry becomes at most one
     * ReactionMessage.
     */
    @SerializedName("stickers")
    val stickers: MutableList<MessageReactionStickers> = mutableListOf()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MessageReactionResult> {
        override fun createFromParcel(parcel: Parcel): MessageReactionResult {
            // Reading back returns an instance with empty defaults.
            parcel.readInt()
            return MessageReactionResult()
        }

        override fun newArray(size: Int): Array<MessageReactionResult?> {
            return arrayOfNulls(size)
        }
    }


}
