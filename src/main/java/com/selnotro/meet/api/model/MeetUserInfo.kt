/*
 * Carries the local user's conference identity through a Parcel as three nullable strings, which
 * createFromParcel reads back in the same order they were written.
 */
package com.selnotro.meet.api.model

import android.os.Parcel
import android.os.Parcelable

/** How the local user shows in the conference: name, e-mail and avatar url. */
class MeetUserInfo(
    var displayName: String? = null,
    var email: String? = null,
    var avatar: String? = null
) : Parcelable {

    /**
     * The write order must match the constructor arguments read in createFromParcel; a new field
     * has to go at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayName)
        dest.writeString(email)
        dest.writeString(avatar)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetUserInfo> = object : Parcelable.Creator<MeetUserInfo> {
            override fun createFromParcel(parcel: Parcel) = MeetUserInfo(parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<MeetUserInfo?> = arrayOfNulls(size)
        }
    }
}
