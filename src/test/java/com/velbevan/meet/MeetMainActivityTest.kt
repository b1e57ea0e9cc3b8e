/*
 * Tests the meeting launcher activity. enter puts a room name into the text field and calls the
 * button handler directly with a null view. A name of three or more characters starts
 * JitsiMeetActivity with conference options carrying that room. A two-character name starts
 * nothing, which the shadow reports as a null next activity.
 */
package com.velbevan.meet

import android.widget.EditText
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The meeting launcher: a room name of three characters or more opens its conference. */
@RunWith(RobolectricTestRunner::class)
class MeetMainActivityTest {

    /**
     * Built once per test instance; JUnit creates a new instance for each test, so every test gets
     * its own activity.
     */
    private val activity = Robolectric.buildActivity(MeetMainActivity::class.java).setup().get()

    private fun enter(room: String) {
        activity.findViewById<EditText>(R.id.conferenceName).setText(room)
        activity.onButtonClick(null)
    }

    @Test
    fun aRoomNameOpensItsConference() {
        enter("weekly")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(JitsiMeetActivity::class.java.name, started.component!!.className)
        val options = started.getParcelableExtra<JitsiMeetConferenceOptions>(JitsiMeetActivity.JITSI_MEET_CONFERENCE_OPTIONS)!!
        assertEquals("weekly", options.room)
    }

    @Test
    fun aShortRoomNameIsRefused() {
        enter("ab")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
