/*
 * Carries a MeetUserInfo, subject, room, token and three nullable close flags through a Parcel.
 * writeToParcel and Creator.createFromParcel must match field for field in the same order.
 * Nullable non-string values get a leading 1 or 0 presence marker that the reader checks first.
 */
package com.selnotro.meet.api.model

import android.os.Parcel
import android.os.Parcelable

class HandleMeetInfo(
    var userInfo: MeetUserInfo? = null,
    var subject: String? = null,
    var room: String = "",
    var token: String? = null,
    var isCloseVideo: Boolean? = false,
    var isCloseMic: Boolean? = false,
    var isCloseVoice: Boolean? = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The presence marker tells the reader whether a MeetUserInfo follows; without it the
        // reader would misread every later field.
        if (userInfo != null) {
            dest.writeInt(1)
            userInfo?.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(subject)
        dest.writeString(room)
        dest.writeString(token)
        // Each flag is written as a marker then its value: true writes 1,1, false writes 1,0, and
        // null writes only 0.
        if (isCloseVideo != null) {
            dest.writeInt(1)
            isCloseVideo?.let { dest.writeInt(if (it) 1 else 0) }
        } else {
            dest.writeInt(0)
        }
        if (isCloseMic != null) {
            dest.writeInt(1)
            isCloseMic?.let { dest.writeInt(if (it) 1 else 0) }
        } else {
            dest.writeInt(0)
        }
        if (isCloseVoice != null) {
            dest.writeInt(1)
            isCloseVoice?.let { dest.writeInt(if (it) 1 else 0) }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HandleMeetInfo> {
        override fun createFromParcel(parcel: Parcel): HandleMeetInfo {
            // Reads in exactly the written order; room uses !! because it was written from a
            // non-null String.
            return HandleMeetInfo(
                if (parcel.readInt() != 0) MeetUserInfo.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<HandleMeetInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HandleMeetInfo> = Creator()
    }
}
