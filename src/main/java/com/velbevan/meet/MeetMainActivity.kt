/*
 * Activity for joining a Jitsi conference by room name. onCreate sets the layout, installs default
 * options that turn off the welcome page, and registers a local receiver that logs SDK events
 * through Timber; onDestroy unregisters that receiver. onButtonClick calls startMeeting.
 * startMeeting shows a Snackbar if the room name is too short, and otherwise launches
 * JitsiMeetActivity against a fixed server URL.
 */
package com.velbevan.meet

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import java.net.MalformedURLException
import java.net.URL
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import timber.log.Timber

class MeetMainActivity : Activity() {


    /**
     * A single instance, so unregisterReceiver in onDestroy refers to the same object that was
     * registered.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onBroadcastReceived(intent)
        }
    }


    private fun onBroadcastReceived(intent: Intent?) {
        if (intent != null) {
            val event = BroadcastEvent(intent)
            when (event.type) {
                // event.data is read by key; if a key is absent, null is what gets logged.
                BroadcastEvent.Type.CONFERENCE_JOINED -> Timber.i("Conference Joined with url%s", event.data["url"])
                BroadcastEvent.Type.PARTICIPANT_JOINED -> Timber.i("Participant joined%s", event.data["name"])
                else -> Timber.i("Received event: %s", event.type)
            }
        }
    }


    /**
     * Sets process-wide defaults in the SDK, run on each onCreate before any meeting starts.
     */
    fun defaultJitsiMeetConfig() {
        JitsiMeet.setDefaultConferenceOptions(
            JitsiMeetConferenceOptions.Builder()
                .setFeatureFlag("welcomepage.enabled", false)
                .build()
        )
    }

    private fun startMeeting(): Unit {
        // A malformed literal is rethrown as an unchecked RuntimeException, which would stop the
        // click handling.
        val serverURL: URL = try {
            URL("https://meet.conference.example")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            throw RuntimeException("Invalid server URL!")
        }
        // The text is not trimmed, and length counts UTF-16 chars. So "ab" is rejected, "abc"
        // passes, and so does two spaces plus "a".
        if (getRoomNo().length < 3) {
            Snackbar.make(findViewById(android.R.id.content), "房间号不能少于3个字符", Snackbar.LENGTH_SHORT).show()
            return;
        }
        // getRoomNo reads the EditText again here, so the room set is the current text. Only room
        // and server are set on these options.
        val options: JitsiMeetConferenceOptions = JitsiMeetConferenceOptions.Builder()
            .setRoom(getRoomNo())
            .setServerURL(serverURL)
            .build()
        JitsiMeetActivity.launch(this, options)
    }

    private fun getRoomNo(): String {
        val editText: EditText = findViewById(R.id.conferenceName)
        return editText.text.toString();
    }


    /**
     * Register for broadcasts
     */
    private fun registerForBroadcastMessages() {
        val intentFilter = IntentFilter()

        for (type in BroadcastEvent.Type.values()) {
            intentFilter.addAction(type.action)
        }

        // Registered with the activity as context and paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    override fun onDestroy() {
        // Unregistering first stops events from reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy()
    }

    fun onButtonClick(v: View?) {
        startMeeting()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meet_main)
        defaultJitsiMeetConfig();
        // register for broadcasts
        registerForBroadcastMessages();
    }

    companion object

}
