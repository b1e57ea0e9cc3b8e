// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A meeting that a web page asks to reserve: its organisation, subject and invited people. */
@Parcelize
data class RouterMeetingInfo(
    @SerializedName("orgCode") var orgCode: String? = null,
    @SerializedName("meetingName") var meetingName: String? = null,
    @SerializedName("participants") var participants: ArrayList<RouterParticipantsData> = ArrayList(),
) : Parcelable
