/*
 * Tests the meeting module's start-meeting flow and how the main screen picks the meeting server.
 * setUp logs in the demo user against a fresh StubServer, refreshes the domain settings, registers
 * the meeting module and grants camera and microphone. openStartScreen asks the router to create a
 * meeting from a bare host activity and checks that the request targets MeetGroupVoipActivity. It
 * then builds that activity from the same intent, because Robolectric records started activities
 * rather than launching them. The meeting tests press the start row, wait for the screen to finish
 * and read the subject CurrentVoipMeetingManager joined with. tearDown clears that manager so one
 * test's meeting does not carry over.
 */
package com.velbevan.meet.fragment

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.service.DomainSettingsService
import com.selnotro.meet.api.MeetRouter
import com.selnotro.meet.api.model.WpMeetUser
import com.velbevan.meet.activity.MeetGroupVoipActivity
import com.velbevan.meet.component.MeetVoipGroupTitleView
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.application.ModuleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Starting a meeting from the meeting module's start screen: subject typed, meeting made on the server, joined;
 * the main screen takes the meeting server from the domain's settings.
 */
@RunWith(RobolectricTestRunner::class)
class MeetGroupVoipFragmentTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        assertEquals(LoginResult.Success, loginDemoUser(app))
        // the meeting server and conference host, as the main screen takes them from the domain's settings
        DomainSettingsService.refreshDomainSettingsSync(app)
        // Registers the meeting module by name before any router call; openStartScreen relies on
        // it being registered.
        ModuleManager.getInstance().register("workplus_meet")
        // camera and microphone allowed already (the manifest of this build does not list them)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        CurrentVoipMeetingManager.clearData()
        server.stop()
    }

    private fun openStartScreen(): MeetGroupVoipActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The avatar URL is built from the stub server's base URL, so it points at the running
        // server.
        val user = WpMeetUser(userId = LoginUserInfo.getInstance().getLoginUserId(app), username = "张伟", userAvatar = server.apiUrl() + "medias/avatar-zhangwei")
        Router.withApi(MeetRouter::class.java).createMeet(host, "MEET_INITIATE", user).forward()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(MeetGroupVoipActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(MeetGroupVoipActivity::class.java, started).setup().get()
    }

    private fun titleInput(activity: Activity): EditText =
        (activity.findViewById<FrameLayout>(R.id.ll_title).getChildAt(0) as MeetVoipGroupTitleView).etMeetTitle

    @Test
    fun theStartScreenShowsItsLabelledSwitches() {
        val screen = openStartScreen()
        val texts = com.selnotro.atwork.visibleTexts(screen.window.decorView)
        // Each label must be among the visible texts and each row must have a positive height, so
        // a hidden or zero-size row fails the test.
        listOf(R.string.rows_meet_mic, R.string.rows_meet_speaker, R.string.rows_meet_camera, R.string.layouts_start_meeting)
            .map { app.getString(it) }.forEach { assertTrue("$it in $texts", it in texts) }
        listOf(R.id.rlMac, R.id.rlSpeaker, R.id.rlCamera, R.id.rlInitiateMeet)
            .forEach { assertTrue(screen.findViewById<View>(it).height > 0) }
    }

    @Test
    fun aTypedSubjectStartsTheMeeting() {
        val screen = openStartScreen()
        titleInput(screen).setText("季度复盘")
        screen.findViewById<View>(R.id.rlInitiateMeet).performClick()

        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("季度复盘", CurrentVoipMeetingManager.joinSubject)
    }

    @Test
    fun theMainScreenTakesTheMeetingServerFromTheDomainSettings() {
        // Emptied first, so that any non-empty value seen later can only have come from the main
        // screen.
        AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl = ""
        Robolectric.buildActivity(MainActivity::class.java).setup()

        idleUntil { AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl.isNotEmpty() }
        // The expected URL is the stub server's API base with meet/ appended.
        assertEquals(server.apiUrl() + "meet/", AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl)
    }

    @Test
    fun anEmptySubjectTakesTheDefaultOne() {
        val screen = openStartScreen()
        // The hint holds the default subject, which contains the user's name. Starting with the
        // input left empty must join with exactly that hint text.
        val hint = titleInput(screen).hint.toString()
        assertTrue(hint.contains("张伟"))
        screen.findViewById<View>(R.id.rlInitiateMeet).performClick()

        idleUntil { screen.isFinishing }
        assertEquals(hint, CurrentVoipMeetingManager.joinSubject)
    }
}
