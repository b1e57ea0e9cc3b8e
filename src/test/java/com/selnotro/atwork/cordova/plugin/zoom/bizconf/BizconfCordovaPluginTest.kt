/*
 * Drives the external-meeting plug-in's actions from a Robolectric activity and checks which
 * activity each one starts. A join hands meetingUrl unchanged to a VIEW intent and records no
 * result. Arguments that are not JSON are refused with an error result. An action the plug-in does
 * not know makes execute return false.
 */
package com.selnotro.atwork.cordova.plugin.zoom.bizconf

import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web page joins or starts an external meeting through the plug-in. */
@RunWith(RobolectricTestRunner::class)
class BizconfCordovaPluginTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val plugin = BizconfCordovaPlugin().initIn(activity)

    @Test
    fun joiningOpensTheMeetingLink() {
        val callback = RecordingCallbackContext()
        assertTrue(plugin.execute("joinMeeting", """[{"meetingUrl":"https://meeting.example.com/j/8812345?pwd=abc"}]""", callback))

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://meeting.example.com/j/8812345?pwd=abc", opened.dataString)
        // Joining reports nothing back to the page; the opened link is the only outcome.
        assertTrue(callback.results.isEmpty())
    }

    @Test
    fun argumentsThatAreNotAMeetingAreRefused() {
        val callback = RecordingCallbackContext()
        // execute still returns true for input that is not JSON. The refusal comes only as the
        // error result, and no activity starts.
        assertTrue(plugin.execute("startMeeting", "not json", callback))
        assertEquals(PluginResult.Status.ERROR.ordinal, callback.results.single().status)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun otherActionsAreNotThisPlugins() {
        assertFalse(plugin.execute("leaveMeeting", "{}", RecordingCallbackContext()))
    }
}
