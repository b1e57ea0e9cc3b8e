package com.selnotro.atwork.infrastructure.model.voip

/** The call going on: its ids, what kind, where it belongs and whom it called. */
class CurrentVoipMeeting(
    var voipType: VoipType = VoipType.VOICE,
    var workplusVoipMeetingId: String? = null,
    var conferenceId: String? = null,
    var meetingInfo: MeetingInfo? = null,
    var callParams: CallParams? = null,
)
