package com.velbevan.workplus.api.w6s

/**
 * A meeting as a chat invitation card carries it: the meeting, its links and times, and the
 * session the card goes to (toIdentifier, sessionType "user"/"discussion", domainId).
 */
data class W6sMeetingInfo(
    var templateType: String? = null,
    var templateTitle: String? = null,
    var meetingId: String? = null,
    var meetingNo: String? = null,
    var meetingName: String? = null,
    /** "ZOOM" or "WORKPLUS_MEET". */
    var meetingType: String? = null,
    var meetingBizType: Int? = null,
    /** "Instant" or "Reserve" for the app's own meetings. */
    var wpMeetBizType: String? = null,
    var meetingEnterUrl: String? = null,
    var meetingViewUrl: String? = null,
    var startTime: Long = 0,
    var reserveStartTime: Long = 0,
    var reserveEndTime: Long = 0,
    var toIdentifier: String? = null,
    var sessionType: String? = null,
    var domainId: String? = null,
)
