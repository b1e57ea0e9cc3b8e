package com.selnotro.atwork.cordova.plugin.zoom

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.utils.CommonUtil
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
        BasicApplication.sDomainSettings = null
    }

    @Before
    fun setUp() {
        // the plug-in drops a call within 500 ms of the one before: forget earlier tests' calls
        (CommonUtil::class.java.getDeclaredField("lastTriggerTimes").apply { isAccessible = true }.get(CommonUtil) as HashMap<*, *>).clear()
    }

    private fun execute(action: String, args: String, callback: RecordingCallbackContext): Boolean =
        plugin.execute(action, args, callback)

    @Test
    fun joiningOpensTheMeetingOfTheNumber() {
        BasicApplication.sDomainSettings = DomainSettings().apply { zoomMeetingUrl = "https://zoom.example.com/j" }
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val callback = RecordingCallbackContext()

        assertTrue(execute("joinMeeting", """[{"meeting_no":"8812345","org_code":"org_hq"}]""", callback))
        // the permission check runs in the background
        idleUntil(5_000) { callback.results.isNotEmpty() }

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("8812345", opened.data!!.getQueryParameter("meetingNo"))
        assertTrue(opened.dataString!!.startsWith("https://zoom.example.com/j"))
        assertEquals(PluginResult.Status.OK.ordinal, callback.results.single().status)
    }

    @Test
    fun withoutTheDomainsMeetingAddressNothingOpens() {
        val callback = RecordingCallbackContext()
        assertTrue(execute("joinMeeting", """[{"meeting_no":"8812345"}]""", callback))
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(callback.results.isEmpty())
    }
}
