package com.selnotro.atwork.infrastructure.model.zoom

import com.google.gson.annotations.SerializedName

/** A Zoom meeting the user joined, kept to offer it again. */
class ZoomJoinMeetingHistoryDataItem(
    @SerializedName("meeting_no")
    var meetingNo: String = "",
    @SerializedName("meeting_name")
    var meetingName: String? = null,
    @SerializedName("join_time")
    var joinTime: Long = 0L,
)
