/*
 * Holds one user's reaction to a message, which Gson fills from the JSON keys in the annotations:
 * the user's id, name and avatar, and the sticker reaction id. The Parcelable form writes only a
 * single int marker.
 */
package com.selnotro.atwork.api.sdk.message.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MessageReactionClient: Parcelable {

    @SerializedName("sticker_id")
    val reactionMessageId: String = ""

    @SerializedName("id")
    val userId: String = ""

    @SerializedName("name")
    val name: String = ""

    @SerializedName("avatar")
    val avatar: String = ""

    /**
     * This field is private, and nothing shown here reads it.
     */
    @SerializedName("sticker_time")
    private val stickerTime: Long = -1L

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MessageReactionClient> {
        override fun createFromParcel(parcel: Parcel): MessageReactionClient {
            // Reads the marker written by writeToParcel, so that later reads start at the right
            // position, then returns an instance that holds the declared defaults.
            parcel.readInt()
            return MessageReactionClient()
        }

        override fun newArray(size: Int): Array<MessageReactionClient?> {
            return arrayOfNulls(size)
        }
    }


}
