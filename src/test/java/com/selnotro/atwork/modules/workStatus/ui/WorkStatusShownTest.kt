/*
 * Checks that a colleague's work status reaches three screens: the person card, the chat title and
 * the chat list's session row. setUp signs in as a second user and sets that user's status to the
 * preset titled 会议中 on the server. It then signs back in as the default user, so every test sees
 * the status only as someone else's. Each test builds its screen with Robolectric and uses
 * idleUntil to keep running until the title appears among the visible texts, rather than checking
 * once. tearDown clears the shared session list before stopping the server, because
 * ChatSessionDataWrap is a singleton that outlives each test.
 */
package com.selnotro.atwork.modules.workStatus.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.workStatus.model.SetWorkStatusRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.main.fragment.ChatListTabFragment
import com.selnotro.atwork.modules.workStatus.data.remote.remoteQueryWorkStatusListDisplaySuspend
import com.selnotro.atwork.modules.workStatus.data.remote.remoteSetWorkStatusSync
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** A colleague's work status, as the person card, the session row and the chat title show it. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusShownTest {

    private lateinit var server: StubServer
    private lateinit var lina: Store.User
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        // The order is required: the status must be set while signed in as this user, and the
        // later signInAs(server) switches to the default user who views it.
        lina = signInAs(server, "lina")
        runBlocking {
            val meeting = remoteQueryWorkStatusListDisplaySuspend(context).second.first { it.title == "会议中" }
            // Sends the preset with null as the second argument, which leaves the set status
            // enabled.
            remoteSetWorkStatusSync(context, SetWorkStatusRequest(meeting, null))
        }
        signInAs(server)
    }

    @After
    fun tearDown() {
        // Cleared so that a session inserted by one test does not show up in the next test's chat
        // list.
        ChatSessionDataWrap.getInstance().clearSessionData()
        server.stop()
    }

    private fun texts(view: View) = visibleTexts(view)

    @Test
    fun thePersonCardShowsTheStatus() {
        // The card is opened from a full user record fetched from the server; the !! fails the
        // test if the user is not found.
        val user = UserSyncNetService.getInstance().queryUserSync(context, lina.id, null)!!
        val card = Robolectric.buildActivity(PersonalInfoActivity::class.java, PersonalInfoActivity.getIntent(context, user)).setup().get()
        idleUntil { texts(card.window.decorView).contains("会议中") }
    }

    @Test
    fun theChatTitleShowsThePeersStatus() {
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, lina.id)).setup().get()
        idleUntil { texts(chat.window.decorView).contains("会议中") }
    }

    @Test
    fun theSessionRowShowsThePeersStatus() {
        // Seeds the shared session list with a user session for the colleague, so the chat list
        // has a row to draw.
        ChatSessionDataWrap.getInstance().updateSession(Session(lina.id, SessionType.User).apply { name = lina.name; lastTimestamp = 1 })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ChatListTabFragment.newInstance(BeeWorksTab(id = "message", name = "消息"))
        // commitNow attaches the fragment synchronously, so requireView below has a view to
        // search.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleUntil { texts(fragment.requireView()).contains("会议中") }
    }
}
