/*
 * Holds three optional intro texts that Gson maps from the JSON keys intro, en_intro and tw_intro,
 * and copies them into an Android Parcel and back. writeToParcel and createFromParcel must keep
 * the same field order, because a parcel stores values by position only.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Intro(
    @SerializedName("intro")
    var intro: String? = null,

    @SerializedName("en_intro")
    val enIntro: String? = null,

    @SerializedName("tw_intro")
    val twIntro: String? = null
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(intro)
        parcel.writeString(enIntro)
        parcel.writeString(twIntro)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<Intro> {
        override fun createFromParcel(parcel: Parcel): Intro {
            // No read is asserted non-null, so a null written for any intro comes back as null.
            return Intro(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Intro?> {
            return arrayOfNulls(size)
        }

    }

}
