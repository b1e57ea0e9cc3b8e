/*
 * Singleton that relays Jitsi Meet SDK local broadcasts to a single MeetConferenceCallback. The
 * first registerCallback registers one receiver with LocalBroadcastManager for every
 * BroadcastEvent.Type action, and later calls only swap the stored callback. Each broadcast goes
 * from onReceive to onBroadcastReceived, which wraps the intent in a BroadcastEvent and picks the
 * callback method from its type. registerCallback is synchronized, but the read on delivery takes
 * no lock.
 */
package com.velbevan.meet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.BroadcastEvent.Type.CONFERENCE_JOINED
import org.jitsi.meet.sdk.BroadcastEvent.Type.CONFERENCE_TERMINATED
import org.jitsi.meet.sdk.BroadcastEvent.Type.CONFERENCE_WILL_JOIN
import org.jitsi.meet.sdk.BroadcastEvent.Type.EXTERNAL_INVITATION
import org.jitsi.meet.sdk.BroadcastEvent.Type.NEW_JWT_USER_JOINED
import org.jitsi.meet.sdk.BroadcastEvent.Type.PARTICIPANT_JOINED
import org.jitsi.meet.sdk.BroadcastEvent.Type.PARTICIPANT_LEFT
import org.jitsi.meet.sdk.BroadcastEvent.Type.READY_TO_CLOSE

/**
 * Receive broadcast messages sent by the Jitsi Meet SDK and forward them
 * to the [MeetConferenceCallback].
 */

object JitsiBroadcastReceiver {

    /**
     * One instance is created with the object, so the same receiver is the one registered.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onBroadcastReceived(context, intent)
        }
    }

    /**
     * Null until the first registerCallback. After that it is only replaced with a non-null
     * callback and never cleared here.
     */
    private var meetConferenceCallback: MeetConferenceCallback? = null

    /**
     * Forwards the SDK's events to [callback] from now on, replacing the previous one. The
     * receiver is registered with the first callback.
     */
    @Synchronized
    fun registerCallback(context: Context, callback: MeetConferenceCallback) {
        // The null check is what limits registration to once. The field never returns to null, so
        // later callers never register the receiver a second time.
        if (meetConferenceCallback == null) {
            val intentFilter = IntentFilter()
            BroadcastEvent.Type.values().forEach { intentFilter.addAction(it.action) }
            // Using the application context means an Activity passed in is not what the
            // registration is made with.
            LocalBroadcastManager.getInstance(context.applicationContext).registerReceiver(broadcastReceiver, intentFilter)
        }
        meetConferenceCallback = callback
    }

    private fun onBroadcastReceived(context: Context?, intent: Intent?) {
        // Both parameters are nullable in onReceive, and a broadcast missing either one is dropped
        // without reaching the callback.
        if (intent == null || context == null) return
        val event = BroadcastEvent(intent)

        // The filter covers every type, but only the eight listed here reach the callback; any
        // other type falls to the empty else. READY_TO_CLOSE passes only the context, and all
        // others also pass event.data.
        when (event.type) {
            CONFERENCE_JOINED -> meetConferenceCallback?.onConferenceJoined(context, event.data)
            CONFERENCE_WILL_JOIN -> meetConferenceCallback?.onConferenceWillJoin(context, event.data)
            CONFERENCE_TERMINATED -> meetConferenceCallback?.onConferenceTerminated(context, event.data)
            PARTICIPANT_JOINED -> meetConferenceCallback?.onParticipantJoined(context, event.data)
            PARTICIPANT_LEFT -> meetConferenceCallback?.onParticipantLeft(context, event.data)
            READY_TO_CLOSE -> meetConferenceCallback?.onReadyToClose(context)
            EXTERNAL_INVITATION -> meetConferenceCallback?.onExternalInvitation(context, event.data)
            NEW_JWT_USER_JOINED -> meetConferenceCallback?.onNewJwtUserJoined(context, event.data)
            else -> {}
        }
    }
}
