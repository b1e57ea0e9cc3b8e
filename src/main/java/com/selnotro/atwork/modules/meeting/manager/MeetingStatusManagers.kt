package com.selnotro.atwork.modules.meeting.manager

private val wpMeetStatusManager by lazy { WpMeetStatusManager() }

private val externalMeetingStatusManager by lazy { ZoomMeetingStatusManager() }

/** The status manager of a kind of meeting: the app's own meetings, or external (Zoom) ones. */
fun getManger(meetingType: MeetingType): IMeetingStatusManager? = when (meetingType) {
    MeetingType.WPMEET -> wpMeetStatusManager
    MeetingType.UNKNOWN -> externalMeetingStatusManager
}
