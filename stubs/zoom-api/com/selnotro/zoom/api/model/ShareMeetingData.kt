// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A meeting to share: its id, number, inner link and organisation. */
@Parcelize
data class ShareMeetingData(
    @SerializedName("meetingId") var meetingId: String? = null,
    @SerializedName("meetingNo") var meetingNo: String? = null,
    @SerializedName("innerUrl") var innerUrl: String? = null,
    @SerializedName("orgCode") var orgCode: String? = null,
) : Parcelable
