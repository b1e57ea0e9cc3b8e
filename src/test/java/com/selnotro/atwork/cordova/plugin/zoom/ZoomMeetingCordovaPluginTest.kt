/*
 * Drives the meeting plug-in's joinMeeting, openNativeMeeting and startMeeting actions from a
 * Robolectric activity. The domain's meeting address is set through the static domain settings.
 * Before each test, CommonUtil's call-time table is cleared by reflection, because the plug-in
 * drops calls that follow an earlier one too soon. A join needs the address and granted storage,
 * camera and audio permissions. Starting and reserving route through the meeting module's screen,
 * whose result is fed back to the host activity.
 */
package com.selnotro.atwork.cordova.plugin.zoom

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.zoom.activity.ZoomMeetingActivity
import com.velbevan.meet.init.MeetInitTask
import com.w6s.base.BasicApplication
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web page enters a Zoom meeting through the plug-in, when the domain has a Zoom meeting address. */
@RunWith(RobolectricTestRunner::class)
class ZoomMeetingCordovaPluginTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val plugin = ZoomMeetingCordovaPlugin().initIn(activity)

    @After
    fun tearDown() {
        // The domain settings are static and shared by every test, so they are reset after each
        // one.
        BasicApplication.sDomainSettings = null
    }

    @Before
    fun setUp() {
        forgetEarlierCalls()
    }

    // the plug-in drops a call within 500 ms of the one before: forget earlier calls
    private fun forgetEarlierCalls() =
        (CommonUtil::class.java.getDeclaredField("lastTriggerTimes").apply { isAccessible = true }.get(CommonUtil) as HashMap<*, *>).clear()

    /**
     * A thin wrapper that returns whether the plug-in accepted the action.
     */
    private fun execute(action: String, args: String, callback: RecordingCallbackContext): Boolean =
        plugin.execute(action, args, callback)

    /** The domain's meeting address set, and the permissions a join asks for granted. */
    private fun giveTheDomainAMeetingAddress() {
        BasicApplication.sDomainSettings = DomainSettings().apply { zoomMeetingUrl = "https://zoom.example.com/j" }
        // Granted up front so the permission check that a join runs can pass.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @Test
    fun joiningOpensTheMeetingOfTheNumber() {
        giveTheDomainAMeetingAddress()
        val callback = RecordingCallbackContext()

        assertTrue(execute("joinMeeting", """[{"meeting_no":"8812345","org_code":"org_hq"}]""", callback))
        // the permission check runs in the background
        idleUntil(5_000) { callback.results.isNotEmpty() }

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The meeting number reaches the opened link as the meetingNo query parameter, under the
        // domain's address.
        assertEquals("8812345", opened.data!!.getQueryParameter("meetingNo"))
        assertTrue(opened.dataString!!.startsWith("https://zoom.example.com/j"))
        assertEquals(PluginResult.Status.OK.ordinal, callback.results.single().status)
    }

    @Test
    fun withoutTheDomainsMeetingAddressNothingOpens() {
        val callback = RecordingCallbackContext()
        assertTrue(execute("joinMeeting", """[{"meeting_no":"8812345"}]""", callback))
        // With no address set, one pass of the main looper shows the call did nothing: no activity
        // started and no result was recorded.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(callback.results.isEmpty())
    }

    @Test
    fun aCallBeforeTheDomainHadAMeetingAddressDoesNotBlockTheNextJoin() {
        assertTrue(execute("joinMeeting", """[{"meeting_no":"8812345"}]""", RecordingCallbackContext()))
        // The refused first call still records a call time. Clearing it means the second join is
        // tested against the address, not against the too-soon rule.
        forgetEarlierCalls()

        giveTheDomainAMeetingAddress()
        val callback = RecordingCallbackContext()
        assertTrue(execute("joinMeeting", """[{"meeting_no":"8812345","org_code":"org_hq"}]""", callback))
        idleUntil(5_000) { callback.results.isNotEmpty() }

        assertEquals(PluginResult.Status.OK.ordinal, callback.results.single().status)
    }

    @Test
    fun startingNowAndReservingOpenTheMeetingModulesScreenWhichOpensTheMeetingServer() {
        val server = startStubServer()
        try {
            signInAs(server)
            // Initialises the meeting module after sign-in, before either routed screen is built.
            MeetInitTask().action(activity)
            BasicApplication.sDomainSettings = DomainSettings().apply { zoomMeetingUrl = "https://zoom.example.com/j" }
            shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

            val started = RecordingCallbackContext()
            assertTrue(execute("openNativeMeeting", """[{"type":1,"org_code":"org_hq"}]""", started))
            // openNativeMeeting starts its activity after background work. This waits up to 5 s
            // for an intent to be queued, not for a callback result.
            idleUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
            assertOpensMeetingServer(shadowOf(activity).nextStartedActivity, started)

            forgetEarlierCalls()
            val reserved = RecordingCallbackContext()
            assertTrue(execute("startMeeting", """[{"orgCode":"org_hq","meetingName":"周会"}]""", reserved))
            shadowOf(Looper.getMainLooper()).idle()
            val opened = assertOpensMeetingServer(shadowOf(activity).nextStartedActivity, reserved)
            // The meetingName argument reaches the server page's link as a query parameter with
            // the same name.
            assertEquals("周会", opened.data!!.getQueryParameter("meetingName"))
        } finally {
            server.stop()
        }
    }

    /** The route opens the meeting module's screen, which opens the server's page and reports success to the page. */
    private fun assertOpensMeetingServer(routed: Intent, callback: RecordingCallbackContext): Intent {
        // The routed intent must target the meeting module's screen. Building that screen with
        // create() runs its onCreate, which must open the server page.
        assertEquals(ZoomMeetingActivity::class.java.name, routed.component!!.className)
        val screen = Robolectric.buildActivity(ZoomMeetingActivity::class.java, routed).create().get()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.startsWith("https://zoom.example.com/j"))
        assertEquals("org_hq", opened.data!!.getQueryParameter("orgCode"))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The screen's RESULT_OK is handed back to the host activity by hand. The looper is then
        // idled so the plug-in can turn it into an OK result on the page's callback.
        shadowOf(activity).receiveResult(routed, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PluginResult.Status.OK.ordinal, callback.results.single().status)
        return opened
    }
}
