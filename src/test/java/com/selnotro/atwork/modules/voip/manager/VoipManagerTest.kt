/*
 * Calls VoipManager directly, with no screen, and checks two refusals from `server` through the
 * listeners' networkFail callbacks. Results arrive asynchronously, so each test captures the
 * callback's value in a local and waits with idleUntil before asserting on its errorCode. Unlike
 * VoipTestBase, this class leaves the domain settings as they are and clears the current meeting
 * only before each test.
 */
package com.selnotro.atwork.modules.voip.manager

import android.app.Application
import android.content.Context
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson
import com.selnotro.atwork.api.sdk.voip.responseJson.JoinConfResponseJson
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipRequestParams
import com.selnotro.atwork.modules.voip.callTo
import com.selnotro.atwork.modules.voip.createCallOnServer
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.Store
import stubserver.StubServer

/** The rules the call's server side rests on: whom a call needs, who may join. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoipManagerTest {

    private lateinit var server: StubServer
    private lateinit var context: Context
    private lateinit var li: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        context = RuntimeEnvironment.getApplication()
        // CurrentVoipMeetingManager holds process-wide state, so a call left from another test is
        // dropped before this one starts.
        CurrentVoipMeetingManager.clearData()
        li = server.store().userByLoginName("lina")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aCallWithNobodyToCallIsRefused() {
        signInAs(server)
        // The params name a peer in meetingInfo but set no members. The server then has nobody to
        // call and answers 400.
        val params = VoipRequestParams().apply { meetingInfo = MeetingInfo("user", li.id, "org_hq") }
        var fail: NetWorkFailReason? = null
        VoipManager.getInstance().createMeeting(context, params, object : VoipManager.OnCreateAndQueryVoipMeetingListener {
            override fun onSuccess(responseJson: CreateOrQueryMeetingResponseJson) {}

            override fun networkFail(reason: NetWorkFailReason) {
                fail = reason
            }
        })
        idleUntil { fail != null }
        assertEquals(400, fail!!.errorCode)
    }

    @Test
    fun aCancelledCallCannotBeJoined() {
        signInAs(server)
        val meetingId = createCallOnServer(context, server, li)
        var cancelled = false
        // The originator cancels before anyone answers. onSuccess setting the flag is the only
        // sign that the cancel went through.
        VoipManager.getInstance().cancelMeeting(context, null, callTo(server, li, meetingId), meetingId,
            object : VoipManager.OnHandleVoipMeetingListener {
                override fun onSuccess() {
                    cancelled = true
                }
            })
        idleUntil { cancelled }

        // Signed in as the one invited user, joining the cancelled call is refused with error code
        // 40402.
        signInAs(server, li.username)
        var fail: NetWorkFailReason? = null
        VoipManager.getInstance().joinMeeting(context, meetingId, VoipRequestParams(), object : VoipManager.OnGetJoinTokenListener {
            override fun onSuccess(t: JoinConfResponseJson.Result) {}

            override fun networkFail(reason: NetWorkFailReason) {
                fail = reason
            }
        })
        idleUntil { fail != null }
        assertEquals(40402, fail!!.errorCode)
    }
}
