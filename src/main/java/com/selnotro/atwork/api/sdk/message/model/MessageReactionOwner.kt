/*
 * Holds the owner fields of a reaction result (domain, id and type), which Gson fills from JSON.
 * All three are private, so no shown code reads them. Parceling writes one int marker.
 */
package com.selnotro.atwork.api.sdk.message.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MessageReactionOwner: Parcelable {

    @SerializedName("owner_domain")
    private val ownerDomain: String = ""

    @SerializedName("owner_id")
    private val ownerId: String = ""

    @SerializedName("owner_type")
    private val ownerType: String = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MessageReactionOwner> {
        override fun createFromParcel(parcel: Parcel): MessageReactionOwner {
            // Reads the marker back, which leaves the parcel aligned for any later reads, and
            // returns a new default instance.
            parcel.readInt()
            return MessageReactionOwner()
        }

        override fun newArray(size: Int): Array<MessageReactionOwner?> {
            return arrayOfNulls(size)
        }
    }


}
