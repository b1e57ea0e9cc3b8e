/*
 * Seeds the shared session cache before each test with one anonymity session and one ordinary user
 * session. It then opens the anonymity list, either as a fragment in a bare activity or through
 * its own activity. The tests expect only the session whose identifier ends in "_anonymity" to be
 * listed, and its delete button to empty both the list and the cache. They also check that the
 * main screen's entry starts the list activity and that starting a chat depends on
 * BasicApplication.sDomainSettings. The cache is cleared before seeding and after each test,
 * because it outlives a single test.
 */
package com.selnotro.atwork.modules.anonymity

import android.app.Activity
import android.view.View
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.w6s.base.BasicApplication
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.anonymity.ui.fragment.AnonymityChatListFragment
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.discussion.DiscussionTestSupport
import org.junit.After
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.modules.discussion.findViewByText
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.selnotro.atwork.openUserPicker
import com.selnotro.atwork.pick
import com.selnotro.atwork.loginDemoUser

/** The anonymity chat list: only the anonymity chats among the sessions; starting one needs the domain's permission. */
@RunWith(RobolectricTestRunner::class)
class AnonymityChatListTest {

    /**
     * Supplies the server, context and fixture users; tearDown stops its server.
     */
    private val support = DiscussionTestSupport()

    @Before
    fun sessions() {
        // Clearing first keeps sessions left from earlier tests out of the list.
        ChatSessionDataWrap.getInstance().clearSessionData()
        // The "_anonymity" suffix marks the first session, and its higher lastTimestamp makes it
        // the newer of the two.
        ChatSessionDataWrap.getInstance().updateSessions(listOf(
            Session("${support.lina.id}_anonymity", SessionType.User).apply { name = "匿名聊天"; lastTimestamp = 2 },
            Session(support.wang.id, SessionType.User).apply { name = "王芳"; lastTimestamp = 1 },
        ))
    }

    @After
    fun tearDown() {
        ChatSessionDataWrap.getInstance().clearSessionData()
        support.server.stop()
    }

    /**
     * commitNow runs the transaction at once, so requireView can be called as soon as this
     * returns.
     */
    private fun open(): View {
        val fragment = AnonymityChatListFragment()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    @Test
    fun theListShowsOnlyTheAnonymityChats() {
        val view = open()
        val list = view.findViewById<RecyclerView>(R.id.chat_list_view)
        // the list refreshes at most once in 2 s: later refreshes wait a second of the main looper's clock
        idleUntil { list.adapter?.itemCount == 1 && list.childCount == 1 }
        // With one row shown, the empty-list placeholder is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.layout_no_message).visibility)
        assertTrue(visibleTexts(list).contains("匿名聊天"))
    }

    @Test
    fun aRowsDeleteButtonRemovesTheSession() {
        val view = open()
        val list = view.findViewById<RecyclerView>(R.id.chat_list_view)
        // The delete button exists only once the row has been drawn, so the test waits for it.
        idleUntil { list.childCount == 1 }
        findViewByText(list, support.context.getString(R.string.delete))!!.performClick()
        idleUntil { list.adapter?.itemCount == 0 }
        // Deleting removes the session from the shared cache, not just from the adapter.
        assertNull(ChatSessionDataWrap.getInstance().getSession("${support.lina.id}_anonymity"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layout_no_message).visibility)
    }

    @Test
    fun theMainScreensAnonymityEntryOpensTheList() {
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The anonymity entry starts an activity from the main screen; nextStarted hands its
        // intent to the list activity built below.
        MainFabPopupHelper.handleItemClick(main, MainFlowEntryAction.ANONYMITY_CHAT, MainParentLayout.IN_CHAT_LIST_W6S, View(main))

        val activity = Robolectric.buildActivity(AnonymityChatListActivity::class.java, main.nextStarted()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.chat_list_view)
        idleUntil { list.childCount == 1 }
        assertTrue(visibleTexts(list).contains("匿名聊天"))
    }

    @Test
    fun startingAChatNeedsTheDomainsPermission() {
        // a domain that has not switched anonymity chats on
        BasicApplication.sDomainSettings = DomainSettings()
        val view = open()
        // With default settings, the tap only shows the no-permission toast and opens no picker.
        view.findViewById<View>(R.id.title_bar_common_right_img).performClick()
        assertEquals(support.context.getString(R.string.file_no_permission), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aChosenColleagueOpensAnAnonymityChat() {
        // the picker's tree shows the organisations a login keeps on the device
        loginDemoUser(support.context)
        BasicApplication.sDomainSettings = DomainSettings().apply { anonymityChatEnabled = true }
        // sDomainSettings is static and shared, so the finally block resets it to null even when
        // an assertion fails.
        try {
            val activity = Robolectric.buildActivity(AnonymityChatListActivity::class.java, AnonymityChatListActivity.getIntent(support.context)).setup().get()
            activity.findViewById<View>(R.id.title_bar_common_right_img).performClick()
            // The tap starts the colleague picker; its intent is kept so the result can be routed
            // back to the same request.
            val started = activity.nextStarted()!!
            val picker = openUserPicker(started)
            picker.pick(support.wang.name)
            picker.doClickOkAction()
            // Hands the picker's result intent to the list activity, as Android would when the
            // picker closes.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).resultIntent)

            // The chat is started after the result has been handled, which may take queued work,
            // so the test waits for it.
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val chat = activity.nextStarted()!!
            assertEquals(ChatDetailActivity::class.java.name, chat.component!!.className)
            // The chat identifier is the chosen user's id plus "_anonymity", which AnonymityHelper
            // recognises as an anonymity chat.
            assertEquals("${support.wang.id}_anonymity", chat.getStringExtra("Identifier"))
            assertTrue(AnonymityHelper.containsAnonymity(chat.getStringExtra("Identifier")))
        } finally {
            BasicApplication.sDomainSettings = null
        }
    }
}
