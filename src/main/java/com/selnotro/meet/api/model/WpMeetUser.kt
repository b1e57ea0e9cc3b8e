package com.selnotro.meet.api.model

import com.velbevan.workplus.api.w6s.UserSelectData

import android.os.Parcel
import android.os.Parcelable

/**
 * The user who starts or joins a meeting (passed to the meeting screen as MEET_USER_DATA): ids,
 * names, avatar (media id and url), and the discussion the meeting is started from, if any.
 */
class WpMeetUser(
    var userId: String = "",
    var username: String? = null,
    var userAccount: String? = null,
    var userAvatarId: String? = null,
    var userAvatar: String? = null,
    var domainId: String? = null,
    var discussionId: String? = null
) : Parcelable {

    /** The people picked to invite when the meeting is started from the picker. */
    var userSelectDataList: ArrayList<UserSelectData>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(username)
        dest.writeString(userAccount)
        dest.writeString(userAvatarId)
        dest.writeString(userAvatar)
        dest.writeString(domainId)
        dest.writeString(discussionId)
        dest.writeList(userSelectDataList)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WpMeetUser> = object : Parcelable.Creator<WpMeetUser> {
            override fun createFromParcel(parcel: Parcel) = WpMeetUser(
                parcel.readString() ?: "", parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
            ).apply {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                userSelectDataList = parcel.readArrayList(UserSelectData::class.java.classLoader) as ArrayList<UserSelectData>?
            }

            override fun newArray(size: Int): Array<WpMeetUser?> = arrayOfNulls(size)
        }
    }
}
