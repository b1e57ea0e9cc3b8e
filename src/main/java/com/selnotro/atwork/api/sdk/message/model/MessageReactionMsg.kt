/*
 * Identifies the message that a set of reactions belongs to. MessageReactionsResp reads messageId
 * from it to tag each ReactionMessage it builds. Its parcel form is a single int marker.
 */
package com.selnotro.atwork.api.sdk.message.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MessageReactionMsg: Parcelable {

    @SerializedName("id")
    val messageId: String = ""

    /**
     * This field is private and is filled only through Gson.
     */
    @SerializedName("conversation")
    private val conversationId: String = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MessageReactionMsg> {
        override fun createFromParcel(parcel: Parcel): MessageReactionMsg {
            parcel.readInt()
            // Reads back the single marker and returns default values.
            return MessageReactionMsg()
        }

        override fun newArray(size: Int): Array<MessageReactionMsg?> {
            return arrayOfNulls(size)
        }
    }


}
