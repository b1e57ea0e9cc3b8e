package com.selnotro.atwork.modules.voip

import android.app.Application
import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.voip.CallParams
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipRequestParams
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.voip.activity.zoom.ZoomCallActivity
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.support.zoom.ZoomVoipMeetingController
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.w6s.base.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.net.URL

/** The call tests start with no current call and no domain settings read; 张伟 (the demo user) and 李娜 call each other. */
abstract class VoipTestBase {

    protected lateinit var server: StubServer
    protected lateinit var context: Context
    protected lateinit var zhang: Store.User
    protected lateinit var li: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        context = RuntimeEnvironment.getApplication()
        BasicApplication.sDomainSettings = null
        CurrentVoipMeetingManager.clearData()
        zhang = server.store().userByLoginName(Store.DEMO_USERNAME)
        li = server.store().userByLoginName("lina")
    }

    @After
    fun tearDown() {
        CurrentVoipMeetingManager.clearData()
        server.stop()
    }

    /** 张伟 signed in, about to call 李娜. */
    protected fun zhangCallsLi() {
        signInAs(server, zhang.username)
        CurrentVoipMeetingManager.updateCurrentVoipMeeting(callTo(server, li), null)
    }

    /** 李娜 signed in, called by 张伟 through the server; the meeting id. */
    protected fun liIsCalledByZhang(): String {
        signInAs(server, zhang.username)
        val meetingId = createCallOnServer(context, server, li)
        signInAs(server, li.username)
        becomeCalled(server, zhang, meetingId)
        return meetingId
    }

    /** Opens the call screen the way the call controller does. */
    protected fun openCallScreen(isOriginator: Boolean): ZoomCallActivity {
        ZoomVoipMeetingController.goToCallActivity(context, isOriginator)
        val intent = shadowOf(context as Application).nextStartedActivity
        assertEquals(ZoomCallActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ZoomCallActivity::class.java, intent).setup().get()
    }
}

fun handleOf(server: StubServer, user: Store.User): UserHandleInfo = UserHandleInfo().apply {
    userId = user.id
    domainId = server.store().domainId
    mShowName = user.name
}

/** A voice call of the signed-in user to [peer]: where it belongs and whom it calls. */
fun callTo(server: StubServer, peer: Store.User, meetingId: String? = null): CurrentVoipMeeting =
    CurrentVoipMeeting(VoipType.VOICE, meetingId, null, MeetingInfo("user", peer.id, "org_hq"),
        CallParams(arrayListOf(handleOf(server, peer))))

/** The signed-in user calls [peer] on the server, as the call screen of an originator does; the meeting id. */
fun createCallOnServer(context: Context, server: StubServer, peer: Store.User): String {
    val params = VoipRequestParams().apply {
        meetingInfo = MeetingInfo("user", peer.id, "org_hq")
        members = listOf(handleOf(server, peer))
    }
    var answer: CreateOrQueryMeetingResponseJson? = null
    var fail: NetWorkFailReason? = null
    VoipManager.getInstance().createMeeting(context, params, object : VoipManager.OnCreateAndQueryVoipMeetingListener {
        override fun onSuccess(responseJson: CreateOrQueryMeetingResponseJson) {
            answer = responseJson
        }

        override fun networkFail(reason: NetWorkFailReason) {
            fail = reason
        }
    })
    idleUntil { answer != null || fail != null }
    return answer!!.mResult.mMeetingId
}

/** This device is called by [invitor] in the call [meetingId]. */
fun becomeCalled(server: StubServer, invitor: Store.User, meetingId: String) {
    val me = server.store().users[LoginUserInfo.getInstance().getLoginUserId(null)]!!
    CurrentVoipMeetingManager.updateCurrentVoipMeeting(
        CurrentVoipMeeting(VoipType.VOICE, meetingId, null, MeetingInfo("user", me.id, "org_hq"),
            CallParams(arrayListOf(handleOf(server, me)))),
        VoipMeetingMember(handleOf(server, invitor), UserType.Originator))
}

/** The call as the stand-in server keeps it (GET voip/meetings/{id}). */
fun callOnServer(server: StubServer, meetingId: String, asUser: Store.User): JsonObject {
    val token = server.store().issueToken(asUser, "check").accessToken
    val text = URL(server.apiUrl() + "voip/meetings/$meetingId?access_token=$token").readText()
    return JsonParser.parseString(text).asJsonObject.getAsJsonObject("result")
}
