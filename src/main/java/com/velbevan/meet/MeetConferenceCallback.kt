package com.velbevan.meet

import android.content.Context

/** The conference events of the meeting SDK, each with the event's data (may be null). */
interface MeetConferenceCallback {
    fun onConferenceJoined(context: Context, extraData: HashMap<String, Any?>?)
    fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any?>?)
    fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any?>?)
    fun onParticipantJoined(context: Context, extraData: HashMap<String, Any?>?)
    fun onParticipantLeft(context: Context, extraData: HashMap<String, Any?>?)
    fun onReadyToClose(context: Context)
    fun onExternalInvitation(context: Context, extraData: HashMap<String, Any?>?)
    fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any?>?)
}
