/*
 * Checks that calls go through ZoomVoipMeetingController when the domain has a Zoom meeting
 * address, and what that controller hands the Zoom client. The address is set in two places:
 * BasicApplication.sDomainSettings, read inside the app, and the server's domain settings. JUnit
 * runs the superclass @Before first, and it nulls the local copy, so this class's @Before must set
 * it again. The Zoom client is observed only as the VIEW intent the app starts, which openedLink
 * reads.
 */
package com.selnotro.atwork.modules.voip.support.zoom

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.modules.voip.activity.zoom.ZoomCallActivity
import com.selnotro.atwork.modules.voip.becomeCalled
import com.selnotro.atwork.modules.voip.callOnServer
import com.selnotro.atwork.modules.voip.callTo
import com.selnotro.atwork.modules.voip.createCallOnServer
import com.selnotro.atwork.modules.voip.VoipTestBase
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.w6s.base.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.Store
import stubserver.StubServer

/** Calls carried by Zoom (the domain has a Zoom meeting address): start, join with the user's name, the meeting's end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZoomVoipMeetingControllerTest : VoipTestBase() {

    private val zoomUrl = "https://zoom.example.com/j"

    @Before
    fun setZoomAddress() {
        BasicApplication.sDomainSettings = DomainSettings().apply { zoomMeetingUrl = zoomUrl }
        // The server's domain settings get the same address under zoom_meeting_url.
        server.store().domainSettings.addProperty("zoom_meeting_url", zoomUrl)
    }

    @After
    fun clearDomainSettings() {
        // Resets the global setting, so without an address the controller falls back to
        // MeetVoipMeetingController.
        BasicApplication.sDomainSettings = null
    }

    /** The meeting link that the Zoom client was asked to open. */
    private fun openedLink(): Uri {
        // Takes the next activity the application started. It must be a VIEW intent, and its data
        // is the meeting link.
        val intent = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data!!
    }

    @Test
    fun theStrategyFollowsTheDomainsZoomAddress() {
        zhangCallsLi()
        // The controller is chosen from the current state each time it is asked for. Zoom is
        // chosen while an address is set, MeetVoipMeetingController without one, and none once no
        // current meeting exists.
        assertSame(ZoomVoipMeetingController, VoipManager.getInstance().getVoipMeetingController())
        BasicApplication.sDomainSettings = null
        assertSame(MeetVoipMeetingController, VoipManager.getInstance().getVoipMeetingController())
        CurrentVoipMeetingManager.clearData()
        assertEquals(null, VoipManager.getInstance().getVoipMeetingController())
    }

    @Test
    fun theOriginatorStartsTheZoomMeetingWithTheHostToken() {
        zhangCallsLi()

        val screen = openCallScreen(true)
        idleUntil { CurrentVoipMeetingManager.getCallState() == CallState.CallState_StartCall }
        // The originator opens a link under the configured address that carries a non-empty token
        // parameter.
        val link = openedLink()
        assertTrue(link.toString().startsWith("$zoomUrl/"))
        assertTrue(link.getQueryParameter("token")!!.isNotEmpty())
        // the ringing screen stays until the peer answers
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theRecipientJoinsWithItsNameAndLeavesWhenTheMeetingEnds() {
        val meetingId = liIsCalledByZhang()
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val screen = openCallScreen(false)
        // Answering opens a join link with the signed-in user's name as uname and a non-empty pwd,
        // and the server marks li as joined.
        screen.findViewById<View>(R.id.rlPickupCall).performClick()
        idleUntil { CurrentVoipMeetingManager.getCallState() == CallState.CallState_Calling }
        val link = openedLink()
        assertEquals("李娜", link.getQueryParameter("uname"))
        assertTrue(link.getQueryParameter("pwd")!!.isNotEmpty())
        assertEquals("joined", callOnServer(server, meetingId, li).getAsJsonObject("members")[li.id].asString)

        // Reporting that the Zoom meeting ended makes the app mark li as left on the server and
        // drop the current meeting.
        ZoomManager.notifyMeetingFinished(context)
        idleUntil { callOnServer(server, meetingId, li).getAsJsonObject("members")[li.id].asString == "left" }
        assertFalse(CurrentVoipMeetingManager.isCurrentVoipMeetingValid())
    }
}
