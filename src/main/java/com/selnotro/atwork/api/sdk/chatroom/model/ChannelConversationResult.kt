/*
 * Holds one channel conversation as parsed by Gson from snake_case JSON keys, plus a mutable last
 * message, and flattens it into an Android Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order: the two ids, the delivery time, the Channel's own fields
 * inline, then the serialized message.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.google.gson.annotations.SerializedName

data class ChannelConversationResult(@SerializedName("conversation_id") private val conversationId: String,
                                     @SerializedName("last_delivery_id") private val lastDeliveryId: String,
                                     @SerializedName("last_delivery_time") val lastDeliveryTime: Long,
                                     @SerializedName("channel") val channel: Channel,
                                     var lastMessage: PostTypeMessage?) : Parcelable {

    /**
     * Channel is written inline with its own writeToParcel rather than writeParcelable, so no
     * class name goes into the parcel. That is why the reader must call Channel.CREATOR directly
     * at the matching position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(conversationId)
        parcel.writeString(lastDeliveryId)
        parcel.writeLong(lastDeliveryTime)
        channel.writeToParcel(parcel, flags)
        parcel.writeSerializable(lastMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelConversationResult> = object : Parcelable.Creator<ChannelConversationResult> {
            override fun createFromParcel(parcel: Parcel): ChannelConversationResult {
                // Reading mirrors the write order exactly. The !! on both strings means a parcel
                // holding a null id throws here, while a null lastMessage comes back as null.
                return ChannelConversationResult(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readLong(),
                        Channel.CREATOR.createFromParcel(parcel),
                        parcel.readSerializable() as PostTypeMessage?)
            }

            override fun newArray(size: Int): Array<ChannelConversationResult?> {
                return arrayOfNulls(size)
            }
        }
    }

}
