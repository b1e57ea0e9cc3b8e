package com.selnotro.meet.api.model

/**
 * A meeting as the meeting server describes it. [meetingType] is "Instant" or "Reserve";
 * [status] is "Waiting", "Started" or "Ended". Times are epoch milliseconds, 0 when unknown.
 */
class MeetInfoData {
    var meetingId: String? = null
    var meetingNo: String? = null
    var meetingName: String? = null
    var meetingType: String? = null
    var status: String? = null
    var organizerId: String? = null
    var organizerName: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var reserveStartTime: Long = 0
    var reserveEndTime: Long = 0
}
