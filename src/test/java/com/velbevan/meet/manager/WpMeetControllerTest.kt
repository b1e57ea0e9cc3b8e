/*
 * Exercises the meeting flow against a stub server: a meeting is created through the network
 * service, then the controller service starts and joins it. The listener's result codes are
 * collected and compared. For the happy paths the test also checks the conference screen the
 * controller opens and the server's list of open members. Setup must log in and load the domain
 * settings before a user is built, because the user id comes from the logged-in session. Teardown
 * clears the current call data that startAndJoin records, so one test's call type does not carry
 * into the next.
 */
package com.velbevan.meet.manager

import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.main.service.DomainSettingsService
import com.selnotro.atwork.startStubServer
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.model.WpMeetUser
import com.selnotro.meet.api.model.request.CreateMeetRequest
import com.velbevan.meet.activity.JitsiMeetActivityWithCallback
import com.xiaojinzi.component.impl.service.ServiceManager
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

/** Starting and joining a meeting through the meeting module's controller service. */
@RunWith(RobolectricTestRunner::class)
class WpMeetControllerTest {

    /**
     * Started fresh for each test and stopped in tearDown, so every test sees its own server
     * state.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the application Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: WpMeetUser

    @Before
    fun setUp() {
        server = startStubServer()
        // Login has to succeed first: the user id read below comes from the logged-in session.
        assertEquals(LoginResult.Success, loginDemoUser(app))
        // the meeting server and conference host, as the main screen takes them from the domain's settings
        DomainSettingsService.refreshDomainSettingsSync(app)
        // The avatar URL points at the stub server's media path, so the picture is served by the
        // same server.
        user = WpMeetUser(userId = LoginUserInfo.getInstance().getLoginUserId(app), username = "张伟", userAvatar = server.apiUrl() + "medias/avatar-zhangwei")
        // The network service and the controller are both given this same user; the no-picture
        // test replaces both together.
        WpMeetNetService.INSTANCE.wpMeetUser = user
    }

    @After
    fun tearDown() {
        CurrentVoipMeetingManager.clearData()
        server.stop()
    }

    /**
     * Returns the new meeting's number, or null when nothing was created, together with the status
     * code; 0 means success in these tests.
     */
    private fun createMeeting(name: String): Pair<String?, Int> {
        val created = WpMeetNetService.INSTANCE.createMeeting(app, CreateMeetRequest().apply {
            setMeetingName(name)
            organizerId = user.userId
        })
        return created.first?.meetingNo to created.second
    }

    private fun startAndJoin(meetingNo: String, expectedResults: Int): List<Int> {
        // A thread-safe list, so the listener can add results from another thread while idleUntil
        // reads the size.
        val results = CopyOnWriteArrayList<Int>()
        // The meeting screen records the call type before it starts or joins.
        CurrentVoipMeetingManager.updateCurrentVoipType(VoipType.VIDEO)
        val controller = ServiceManager.get(IWpMeetController::class.java)!!
        // initController is called before every startAndJoinOrJoinOnly.
        controller.initController()
        controller.startAndJoinOrJoinOnly(app, user, meetingNo, object : IMeetListener<Int> {
            override fun onResult(result: Int) {
                results.add(result)
            }
        })
        // Waits only until the expected count arrives. A late extra result could still land in the
        // returned list.
        idleUntil { results.size >= expectedResults }
        return results
    }

    @Test
    fun organizerStartsTheMeetingAndEntersItsConference() {
        val (meetingNo, status) = createMeeting("周会")
        assertEquals(0, status)

        // Start and join, then the conference token: both succeed.
        assertEquals(listOf(0, 0), startAndJoin(meetingNo!!, 2))

        var conference: android.content.Intent? = null
        // nextStartedActivity takes the next started intent off the queue. The loop polls because
        // the screen can open after the results have come back.
        idleUntil { conference = shadowOf(app).nextStartedActivity; conference != null }
        assertEquals(JitsiMeetActivityWithCallback::class.java.name, conference!!.component!!.className)
        // The conference options travel in the intent under the SDK's options key. The room is the
        // meeting number, and the subject is the name given when the meeting was created.
        val options = conference!!.getParcelableExtra<JitsiMeetConferenceOptions>(JitsiMeetActivity.JITSI_MEET_CONFERENCE_OPTIONS)!!
        assertEquals(meetingNo, options.room)
        assertEquals("周会", options.subject)

        // After joining, the open meeting's member list holds exactly one participant, the
        // organizer.
        val members = WpMeetNetService.INSTANCE.remoteMeetMembersInOpen(app,
            com.selnotro.meet.api.model.request.MeetMembersByNoRequest().apply { this.meetingNo = meetingNo })
        assertEquals(listOf(user.userId), members.map { it.participantId })
    }

    @Test
    fun aUserWithoutAPictureEntersTheConferenceToo() {
        // An empty avatar string still leads to the conference screen.
        user = WpMeetUser(userId = user.userId, username = "张伟", userAvatar = "")
        WpMeetNetService.INSTANCE.wpMeetUser = user
        val (meetingNo, _) = createMeeting("周会")
        assertEquals(listOf(0, 0), startAndJoin(meetingNo!!, 2))

        var conference: android.content.Intent? = null
        idleUntil { conference = shadowOf(app).nextStartedActivity; conference != null }
        assertEquals(JitsiMeetActivityWithCallback::class.java.name, conference!!.component!!.className)
    }

    @Test
    fun anUnknownMeetingNumberIsReportedAndNothingOpens() {
        // An unknown number produces one result, 20001, and the wait stops after that one.
        assertEquals(listOf(20001), startAndJoin("999000111", 1))
        // No activity is started when joining fails.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aMeetingNeedsAName() {
        // A name made only of spaces is refused: no meeting number and a non-zero status.
        val (meetingNo, status) = createMeeting("  ")
        assertNull(meetingNo)
        assertTrue(status != 0)
    }
}
