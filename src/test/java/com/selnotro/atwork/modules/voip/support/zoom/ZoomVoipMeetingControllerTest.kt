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
class ZoomVoipMeetingControllerTest {

    private val zoomUrl = "https://zoom.example.com/j"

    private lateinit var server: StubServer
    private lateinit var context: Context
    private lateinit var zhang: Store.User
    private lateinit var li: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        context = RuntimeEnvironment.getApplication()
        CurrentVoipMeetingManager.clearData()
        BasicApplication.sDomainSettings = DomainSettings().apply { zoomMeetingUrl = zoomUrl }
        server.store().domainSettings.addProperty("zoom_meeting_url", zoomUrl)
        zhang = server.store().userByLoginName(Store.DEMO_USERNAME)
        li = server.store().userByLoginName("lina")
    }

    @After
    fun tearDown() {
        BasicApplication.sDomainSettings = null
        CurrentVoipMeetingManager.clearData()
        server.stop()
    }

    private fun openCallScreen(isOriginator: Boolean): ZoomCallActivity {
        ZoomVoipMeetingController.goToCallActivity(context, isOriginator)
        val intent = shadowOf(context as Application).nextStartedActivity
        return Robolectric.buildActivity(ZoomCallActivity::class.java, intent).setup().get()
    }

    /** The meeting link that the Zoom client was asked to open. */
    private fun openedLink(): Uri {
        val intent = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data!!
    }

    @Test
    fun theStrategyFollowsTheDomainsZoomAddress() {
        signInAs(server, zhang.username)
        CurrentVoipMeetingManager.updateCurrentVoipMeeting(callTo(server, li), null)
        assertSame(ZoomVoipMeetingController, VoipManager.getInstance().getVoipMeetingController())
        BasicApplication.sDomainSettings = null
        assertSame(MeetVoipMeetingController, VoipManager.getInstance().getVoipMeetingController())
        CurrentVoipMeetingManager.clearData()
        assertEquals(null, VoipManager.getInstance().getVoipMeetingController())
    }

    @Test
    fun theOriginatorStartsTheZoomMeetingWithTheHostToken() {
        signInAs(server, zhang.username)
        CurrentVoipMeetingManager.updateCurrentVoipMeeting(callTo(server, li), null)

        val screen = openCallScreen(true)
        idleUntil { CurrentVoipMeetingManager.getCallState() == CallState.CallState_StartCall }
        val link = openedLink()
        assertTrue(link.toString().startsWith("$zoomUrl/"))
        assertTrue(link.getQueryParameter("token")!!.isNotEmpty())
        // the ringing screen stays until the peer answers
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theRecipientJoinsWithItsNameAndLeavesWhenTheMeetingEnds() {
        signInAs(server, zhang.username)
        val meetingId = createCallOnServer(context, server, li)
        signInAs(server, li.username)
        becomeCalled(server, zhang, meetingId)
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val screen = openCallScreen(false)
        screen.findViewById<View>(R.id.rlPickupCall).performClick()
        idleUntil { CurrentVoipMeetingManager.getCallState() == CallState.CallState_Calling }
        val link = openedLink()
        assertEquals("李娜", link.getQueryParameter("uname"))
        assertTrue(link.getQueryParameter("pwd")!!.isNotEmpty())
        assertEquals("joined", callOnServer(server, meetingId, li).getAsJsonObject("members")[li.id].asString)

        ZoomManager.notifyMeetingFinished(context)
        idleUntil { callOnServer(server, meetingId, li).getAsJsonObject("members")[li.id].asString == "left" }
        assertFalse(CurrentVoipMeetingManager.isCurrentVoipMeetingValid())
    }
}
