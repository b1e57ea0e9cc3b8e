package com.velbevan.workplus.api.meet

import android.content.Context
import com.velbevan.workplus.api.w6s.W6sMeetingInfo

/** The app's side of meetings as the meeting module uses it. */
interface IMeetApi {

    /** Opens the screen to pick people to invite into the running meeting. */
    fun startMeetInviteActivity(context: Context)

    /** Sends the invitation card of a meeting to the session the info names. */
    fun sendWpMeetTemplateMessage(context: Context, meetingInfo: W6sMeetingInfo)
}
