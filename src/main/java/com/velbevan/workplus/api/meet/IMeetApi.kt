package com.velbevan.workplus.api.meet

import android.content.Context

/** The app's side of meetings as the meeting module uses it. */
interface IMeetApi {

    /** Opens the screen to pick people to invite into the running meeting. */
    fun startMeetInviteActivity(context: Context)
}
