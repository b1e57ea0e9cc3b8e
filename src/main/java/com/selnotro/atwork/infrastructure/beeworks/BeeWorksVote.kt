/*
 * Holds two nullable strings that Gson maps from the JSON keys "creator" and "myvote", and writes
 * them to a Parcel; CREATOR reads them back in the same order that writeToParcel writes them.
 */
package com.selnotro.atwork.infrastructure.beeworks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BeeWorksVote(@SerializedName("creator") val creatorUrl: String? = null,
                   @SerializedName("myvote") val myvoteUrl: String? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel.writeString accepts null, so a missing URL comes back as null after the round
        // trip.
        dest.writeString(creatorUrl)
        dest.writeString(myvoteUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BeeWorksVote> {
            override fun createFromParcel(parcel: Parcel): BeeWorksVote {
                return BeeWorksVote(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BeeWorksVote?> {
                return arrayOfNulls(size)
            }
        }
    }
}
