/*
 * Gives every MeetConferenceCallback event an empty body. A subclass then overrides only the
 * events it cares about and can still be passed wherever the full interface is expected, such as
 * JitsiMeetActivityWithCallback.registerCallback.
 */
package com.velbevan.meet

import android.content.Context

/** A [MeetConferenceCallback] that ignores every event; subclasses override those they need. */
open class SimpleMeetConferenceCallback : MeetConferenceCallback {
    override fun onConferenceJoined(context: Context, extraData: HashMap<String, Any?>?) {}
    override fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any?>?) {}
    override fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any?>?) {}
    override fun onParticipantJoined(context: Context, extraData: HashMap<String, Any?>?) {}
    override fun onParticipantLeft(context: Context, extraData: HashMap<String, Any?>?) {}
    /**
     * Unlike the other events, ready-to-close carries no data map.
     */
    override fun onReadyToClose(context: Context) {}
    override fun onExternalInvitation(context: Context, extraData: HashMap<String, Any?>?) {}
    override fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any?>?) {}
}
