/*
 * Opens ZoomCallActivity through the setups in VoipTestBase and checks both its views and the call
 * as the server records it, read through callOnServer as a member-to-state map plus an over flag.
 * Originator tests start from zhangCallsLi, which sets the current meeting only locally, so a
 * meeting id exists only after the screen creates the call. Recipient tests start from
 * liIsCalledByZhang, where the meeting already exists on the server. Each test clicks a button,
 * then waits on CurrentVoipMeetingManager state or the server record before asserting, since the
 * screen's requests complete asynchronously.
 */
package com.selnotro.atwork.modules.voip.activity.zoom

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.voip.responseJson.InviteMembersResponseJson
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.modules.voip.becomeCalled
import com.selnotro.atwork.modules.voip.callOnServer
import com.selnotro.atwork.modules.voip.callTo
import com.selnotro.atwork.modules.voip.createCallOnServer
import com.selnotro.atwork.modules.voip.handleOf
import com.selnotro.atwork.modules.voip.VoipTestBase
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.support.zoom.ZoomVoipMeetingController
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.w6s.base.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The call screen, opened as the call controller opens it: ringing, answer, reject, cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZoomCallActivityTest : VoipTestBase() {

    /**
     * Reads a TextView's current text; an id missing from the layout makes this throw.
     */
    private fun text(screen: ZoomCallActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun theOriginatorsCallIsMadeOnTheServerAndCancelled() {
        zhangCallsLi()

        // The originator's screen creates the meeting itself. The wait covers both the id
        // appearing and the state reaching StartCall, because reading meetingId earlier could give
        // null or empty.
        val screen = openCallScreen(true)
        idleUntil { !CurrentVoipMeetingManager.meetingId.isNullOrEmpty() && CurrentVoipMeetingManager.getCallState() == CallState.CallState_StartCall }
        val meetingId = CurrentVoipMeetingManager.meetingId
        // Right after the call is placed, the peer is listed on the server as invited.
        assertEquals("invited", callOnServer(server, meetingId, zhang).getAsJsonObject("members")[li.id].asString)
        // An originator gets no pickup button, and the hangup button reads cancel while the peer
        // has not answered.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rlPickupCall).visibility)
        assertEquals("李娜", text(screen, R.id.tvUserName))
        assertEquals(context.getString(R.string.voip_tip_wait_peer_accept), text(screen, R.id.tvPreCallTip))
        assertEquals(context.getString(R.string.cancel), text(screen, R.id.tvHangupCall))

        // Cancelling ends the call on the server and marks the unanswered peer as rejected. It
        // also closes the screen and clears the current meeting.
        screen.findViewById<View>(R.id.rlHangupCall).performClick()
        idleUntil { callOnServer(server, meetingId, zhang)["over"].asBoolean }
        assertEquals("rejected", callOnServer(server, meetingId, zhang).getAsJsonObject("members")[li.id].asString)
        assertTrue(screen.isFinishing)
        assertFalse(CurrentVoipMeetingManager.isCurrentVoipMeetingValid())
    }

    @Test
    fun theOriginatorInvitesOneMore() {
        zhangCallsLi()
        val screen = openCallScreen(true)
        idleUntil { CurrentVoipMeetingManager.getCallState() == CallState.CallState_StartCall }
        val wang = server.store().userByLoginName("wangfang")

        var invited: InviteMembersResponseJson? = null
        // inviteMeeting is called on the screen directly with a test listener. The answer lists
        // only the newly invited user, not the existing peer.
        screen.inviteMeeting(listOf(handleOf(server, wang)), object : VoipManager.OnInviteVoipMeetingListener {
            override fun onSuccess(t: InviteMembersResponseJson) {
                invited = t
            }
        })
        idleUntil { invited != null }
        assertEquals(listOf(wang.id), invited!!.result!!.members.map { it.userId })
        // The invite is recorded under the meeting id the screen holds as workplusVoipMeetingId.
        assertEquals("invited", callOnServer(server, screen.workplusVoipMeetingId, zhang).getAsJsonObject("members")[wang.id].asString)
    }

    @Test
    fun theRecipientIsToldAndAnswers() {
        val meetingId = liIsCalledByZhang()
        // The answering test grants the microphone permission before opening; the rejecting test
        // below opens without it.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val screen = openCallScreen(false)
        // Opening the recipient's screen posts exactly one notification, titled with the caller's
        // name. single() fails on none or on several.
        val notice = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("张伟", notice.extras.getString("android.title"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlPickupCall).visibility)
        assertEquals("张伟", text(screen, R.id.tvUserName))
        assertEquals(context.getString(R.string.voip_tip_invite_join_audio_meeting), text(screen, R.id.tvPreCallTip))
        assertEquals(context.getString(R.string.reject), text(screen, R.id.tvHangupCall))

        // Answering joins li on the server, moves the state to Calling and closes this screen. It
        // also removes the ringing notification.
        screen.findViewById<View>(R.id.rlPickupCall).performClick()
        idleUntil { CurrentVoipMeetingManager.getCallState() == CallState.CallState_Calling && screen.isFinishing }
        assertEquals("joined", callOnServer(server, meetingId, li).getAsJsonObject("members")[li.id].asString)
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun theRecipientRejects() {
        val meetingId = liIsCalledByZhang()

        val screen = openCallScreen(false)
        // For the recipient the hangup button rejects: the server marks the call over and li as
        // rejected.
        screen.findViewById<View>(R.id.rlHangupCall).performClick()
        idleUntil { callOnServer(server, meetingId, li)["over"].asBoolean }
        assertEquals("rejected", callOnServer(server, meetingId, li).getAsJsonObject("members")[li.id].asString)
        assertTrue(screen.isFinishing)
        assertFalse(CurrentVoipMeetingManager.isCurrentVoipMeetingValid())
    }

    @Test
    fun withoutACurrentCallTheScreenCloses() {
        signInAs(server, li.username)
        // The user is signed in, but no current meeting is set, so the screen finishes during
        // setup.
        val screen = Robolectric.buildActivity(ZoomCallActivity::class.java, ZoomCallActivity.getIntent(context)).setup().get()
        assertTrue(screen.isFinishing)
    }
}
