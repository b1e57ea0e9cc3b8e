package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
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
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserSelectActivityTest {

    private lateinit var server: StubServer
    private lateinit var context: Context

    @Before
    fun setUp() {
        server = startStubServer()
        context = RuntimeEnvironment.getApplication()
        signInAs(server)
        SelectedContactList.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun oneColleagueIsPickedFromTheOrganisationWithoutMe() {
        val action = UserSelectControlAction(max = 1, isSuggestiveHideMe = true)
        val controller = Robolectric.buildActivity(UserSelectActivity::class.java, UserSelectActivity.getIntent(context, action)).setup()
        val activity = controller.get()
        val end = System.currentTimeMillis() + 5000
        while (activity.employees.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("李娜", "王芳"), activity.employees.map { it.title })

        activity.listView.performItemClick(activity.listView, 0, 0)
        activity.listView.performItemClick(activity.listView, 1, 1)
        assertEquals(listOf("李娜"), activity.selectedList.map { it.title })
        assertEquals("确定(1)", activity.confirmView.text.toString())

        activity.confirmView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf(server.store().userByLoginName("lina").id), SelectedContactList.getContactList().map { it.id })
    }
}
