package com.selnotro.atwork.infrastructure.model.zoom

/** What opening a Zoom meeting needs: the meeting's link. */
class HandleMeetingInfo(
    var meetingUrl: String? = null,
)
