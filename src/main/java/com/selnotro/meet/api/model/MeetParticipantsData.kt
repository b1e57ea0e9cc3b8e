package com.selnotro.meet.api.model

/** A participant of a meeting: the user's id, name, account and avatar (media id or url). */
class MeetParticipantsData {
    var participantId: String? = null
    var participantName: String? = null
    var participantAccount: String? = null
    var avatar: String? = null
}
