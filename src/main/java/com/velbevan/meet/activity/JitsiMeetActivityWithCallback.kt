/*
 * Opens the meeting SDK's conference screen and forwards the SDK's local-broadcast conference
 * events to one app-wide MeetConferenceCallback. registerCallback stores the callback. On its
 * first call only, it also registers a shared receiver for every BroadcastEvent type with
 * LocalBroadcastManager; later calls just swap the callback. The receiver looks up the callback on
 * each event, so unRegisterCallback silences events by clearing the field while the receiver stays
 * registered.
 */
package com.velbevan.meet.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.meet.MeetConferenceCallback
import com.w6s.ctxApp
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

/**
 * The conference screen of the meeting SDK, with one app-wide callback that hears the SDK's
 * conference events (sent as local broadcasts) while it is registered.
 */
class JitsiMeetActivityWithCallback : JitsiMeetActivity() {

    companion object {

        /**
         * Volatile so that a callback set or cleared on any thread is seen by the next onReceive.
         */
        @Volatile
        private var callback: MeetConferenceCallback? = null

        /**
         * Keeps the receiver from being added twice; it is read and written only inside the
         * synchronized registerCallback.
         */
        private var receiverRegistered = false

        private val eventReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // With no callback set, events are dropped here.
                val current = callback ?: return
                val event = BroadcastEvent(intent)
                // Copies the event's data into a new HashMap, the type the callback methods take.
                val data = HashMap<String, Any?>(event.data)
                when (event.type) {
                    BroadcastEvent.Type.CONFERENCE_JOINED -> current.onConferenceJoined(context, data)
                    BroadcastEvent.Type.CONFERENCE_WILL_JOIN -> current.onConferenceWillJoin(context, data)
                    BroadcastEvent.Type.CONFERENCE_TERMINATED -> current.onConferenceTerminated(context, data)
                    BroadcastEvent.Type.PARTICIPANT_JOINED -> current.onParticipantJoined(context, data)
                    BroadcastEvent.Type.PARTICIPANT_LEFT -> current.onParticipantLeft(context, data)
                    BroadcastEvent.Type.READY_TO_CLOSE -> current.onReadyToClose(context)
                    BroadcastEvent.Type.EXTERNAL_INVITATION -> current.onExternalInvitation(context, data)
                    BroadcastEvent.Type.NEW_JWT_USER_JOINED -> current.onNewJwtUserJoined(context, data)
                    // A null event type is ignored.
                    null -> {}
                }
            }
        }

        /** Opens the conference of [options]. */
        @JvmStatic
        fun launchWithCallback(context: Context, options: JitsiMeetConferenceOptions) {
            val intent = Intent(context, JitsiMeetActivityWithCallback::class.java)
                .setAction(ACTION_JITSI_MEET_CONFERENCE)
                .putExtra(JITSI_MEET_CONFERENCE_OPTIONS, options)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** The callback of the conference events from now on; replaces the previous one. */
        @JvmStatic
        @Synchronized
        fun registerCallback(meetConferenceCallback: MeetConferenceCallback) {
            callback = meetConferenceCallback
            if (!receiverRegistered) {
                val filter = IntentFilter()
                BroadcastEvent.Type.values().forEach { filter.addAction(it.action) }
                LocalBroadcastManager.getInstance(ctxApp).registerReceiver(eventReceiver, filter)
                receiverRegistered = true
            }
        }

        @JvmStatic
        fun unRegisterCallback() {
            callback = null
        }
    }
}
