// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.model.response

import com.google.gson.annotations.SerializedName

/** A meeting as the meeting server answers it; status is "Waiting", "Started", "Ended" or "Canceled". */
class ResponseMeetingInfo {
    @SerializedName("meetingId") var meetingId: String? = null
    @SerializedName("meetingNo") var meetingNo: String? = null
    @SerializedName("meetingName") var meetingName: String? = null
    @SerializedName("meetingType") var meetingType: Int? = null
    @SerializedName("status") var status: String? = null
    @SerializedName("organizerId") var organizerId: String? = null
    @SerializedName("organizerName") var organizerName: String? = null
    @SerializedName("startTime") var startTime: Long = 0
    @SerializedName("endTime") var endTime: Long = 0
    @SerializedName("reserveStartTime") var reserveStartTime: Long = 0
    @SerializedName("reserveEndTime") var reserveEndTime: Long = 0
    @SerializedName("params") var params: Params? = null

    /** What the meeting was made from: the discussion it belongs to, if any. */
    class Params {
        @SerializedName("discussionId") var discussionId: String? = null
    }
}
