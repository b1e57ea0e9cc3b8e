package com.selnotro.meet.api.model.request

import com.selnotro.meet.api.model.MeetParticipantsData

/** A meeting by its number. */
class MeetInfoByNoRequest {
    var meetingNo: String? = null
}

/** Several meetings by their numbers. */
class MeetInfosByNosRequest {
    var meetingNos: ArrayList<String> = arrayListOf()
}

/** The participants of a meeting by its number. */
class MeetMembersByNoRequest {
    var meetingNo: String? = null
}

/** The conference token of a user for a meeting. */
class MeetTokenRequest {
    var meetingNo: String? = null
    var userId: String? = null
}

/** Starts a waiting meeting (its organizer). */
class StartMeetRequest {
    var meetingNo: String? = null
    var participantId: String? = null
}

/** Joins a meeting as the participant given. */
class JoinMeetRequest {
    var meetingNo: String? = null
    var participant: MeetParticipantsData? = null
}

/** Invites participants to a meeting. */
class InviteMeetRequest {
    var meetingNo: String? = null
    var participants: ArrayList<MeetParticipantsData> = arrayListOf()
}
