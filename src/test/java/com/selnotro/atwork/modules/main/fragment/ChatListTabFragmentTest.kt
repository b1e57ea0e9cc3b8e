/*
 * Exercises ChatListTabFragment hosted in a bare FragmentActivity. Before and after each test,
 * clear empties ChatSessionDataWrap and removes every session from SessionRepository, so the rows
 * come only from the test's own sessions. open adds the message tab's fragment into
 * android.R.id.content with commitNow, so its view exists on return. rows walks that view
 * depth-first for SessionItemView rows. Sessions come in either through the repository or straight
 * through the wrap, and each test waits for the expected row count before it reads any text.
 */
package com.selnotro.atwork.modules.main.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velbevan.db.service.repository.SessionRepository
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.SessionItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The message tab: the stored sessions as session rows; a tap opens the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatListTabFragmentTest {

    @Before
    fun clear() {
        ChatSessionDataWrap.getInstance().clearSessionData()
        // Each stored session is removed by its identifier.
        SessionRepository.getInstance().queryAllSessions().forEach { SessionRepository.getInstance().removeSession(it.identifier) }
    }

    @After
    fun tearDown() = clear()

    private fun open(): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ChatListTabFragment.newInstance(BeeWorksTab(id = "message", name = "消息"))
        // commitNow runs the transaction at once, which keeps the following requireView call from
        // throwing.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment.requireView()
    }

    /**
     * Collects rows in pre-order. A SessionItemView is not searched further, so a row is never
     * counted twice through its children.
     */
    private fun rows(view: View): List<SessionItemView> {
        val found = ArrayList<SessionItemView>()
        fun walk(v: View) {
            if (v is SessionItemView) found.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return found
    }

    @Test
    fun storedSessionsShowAsRowsNewestFirstWithoutAnonymityChats() {
        // Timestamps 1, 2 and 3. The u2_anonymity session is the newest but must not appear as a
        // row.
        SessionRepository.getInstance().updateSession(Session("u2", SessionType.User).apply { name = "李娜"; lastMessageText = "收到"; lastTimestamp = 1 })
        SessionRepository.getInstance().updateSession(Session("u3", SessionType.User).apply { name = "王芳"; lastMessageText = "明天见"; lastTimestamp = 2 })
        SessionRepository.getInstance().updateSession(Session("u2_anonymity", SessionType.User).apply { name = "匿名聊天"; lastTimestamp = 3 })

        val (_, view) = open()
        // Two rows are expected: u3 and u2.
        idleUntil { rows(view).size == 2 }

        // Newest first means u3 (timestamp 2) before u2 (timestamp 1). The first visible text of
        // each row is its name.
        assertEquals(listOf("王芳", "李娜"), rows(view).map { visibleTexts(it).first() })
        assertTrue(visibleTexts(rows(view)[0]).contains("明天见"))
        assertFalse(visibleTexts(view).contains(ChatListTabFragment.EMPTY_TEXT))
    }

    @Test
    fun tappingARowOpensTheChat() {
        ChatSessionDataWrap.getInstance().updateSession(Session("u3", SessionType.User).apply { name = "王芳"; lastTimestamp = 2 })
        val (activity, view) = open()
        idleUntil { rows(view).size == 1 }

        // the tap lands on the row's content
        ((rows(view).single().getChildAt(0) as android.view.ViewGroup).getChildAt(0)).performClick()

        val started = activity.nextStarted()!!
        assertEquals(ChatDetailActivity::class.java.name, started.component!!.className)
        // The chat intent carries the session's identifier under the extra "Identifier".
        assertEquals("u3", started.getStringExtra("Identifier"))
    }

    @Test
    fun noSessionsShowTheEmptyText() {
        val (_, view) = open()
        // With no sessions, the tab shows EMPTY_TEXT and holds no rows.
        idleUntil { visibleTexts(view).contains(ChatListTabFragment.EMPTY_TEXT) }
        assertTrue(rows(view).isEmpty())
    }

    @Test
    fun theRowsShowAgainWhenTheTabsViewIsMadeAgain() {
        ChatSessionDataWrap.getInstance().updateSession(Session("u3", SessionType.User).apply { name = "王芳"; lastTimestamp = 2 })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ChatListTabFragment.newInstance(BeeWorksTab(id = "message", name = "消息"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Detaching destroys the fragment's view and attaching makes a new one, so the row must be
        // built again from data that is already held.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()

        // Read after the attach, so this is the new view and not the one that was torn down.
        val view = fragment.requireView()
        idleUntil { rows(view).size == 1 }
        assertEquals("王芳", visibleTexts(rows(view).single()).first())
    }
}
