/*
 * Tests ConversationTabManager against the stub server for one discussion session: added tabs are
 * listed, sorted on request and removed, and a blank title is refused. Every manager call answers
 * through a callback, and await turns that into a return value by polling for up to 10 s while
 * idling the main looper. A conversation starts with default tabs whose ids are in
 * DEFAULT_TAB_IDS, so only the other tabs' titles are compared.
 */
package com.selnotro.atwork.modules.conversationTab.service

import android.content.Context
import android.os.Looper
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.api.sdk.conversationTab.model.Tab
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.conversationTab.ConversationTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ConversationTabManagerTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Every test works on this one discussion session.
     */
    private val session = Session("discussion-1", SessionType.Discussion)

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * NONE marks no answer yet, so a callback that delivers null still ends the wait; if none
     * arrives within 10 s the test fails with no answer.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: Any? = NONE
        start { result = it }
        val end = System.currentTimeMillis() + 10000
        while (result === NONE && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("no answer", result !== NONE)
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** The titles of the tabs added here (a conversation also starts with its default tabs: pins, files, documents). */
    private fun titles(tab: ConversationTab?): List<String?> = added(tab).map { it.title }

    /**
     * The !! fails the test if the query answered null.
     */
    private fun added(tab: ConversationTab?) = tab!!.tabSettings.tabs.filter { it.id !in DEFAULT_TAB_IDS }

    @Test
    fun addedTabsAreListedAndSortedAsAsked() {
        assertTrue(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = "周报", type = "url"), true, it) })
        assertTrue(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = "文档", type = "url"), true, it) })

        val listed = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        assertEquals(listOf("周报", "文档"), titles(listed))
        // Five counts the three default tabs plus the two added here.
        assertEquals(3 + 2, ConversationTabManager.totalConversationTabCount)

        // Asking for the added ids in reverse order swaps the two titles in the next listing.
        val ids = added(listed).map { it.id }.reversed()
        assertTrue(await { ConversationTabManager.sortConversationTab(context, session, ids, it) })
        val sorted = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        assertEquals(listOf("文档", "周报"), titles(sorted))
    }

    @Test
    fun aRemovedTabLeavesTheList() {
        assertTrue(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = "周报", type = "url"), true, it) })
        val listed = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        // single fails unless exactly one tab beside the defaults exists.
        val id = added(listed).single().id

        assertTrue(await { ConversationTabManager.removeConversationTab(context, session, id, it) })
        val after = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        assertNotNull(after)
        // The query still answers with a ConversationTab, now with no tab beside the defaults.
        assertTrue(titles(after).isEmpty())
    }

    @Test
    fun aTabWithoutTitleIsRefused() {
        // A title of only a space is refused: the callback gets false.
        assertFalse(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = " ", type = "url"), true, it) })
    }

    private companion object {
        val DEFAULT_TAB_IDS = setOf("pin", "file", "doc")
        /**
         * A fresh object that no callback can deliver, so await compares against it by identity.
         */
        val NONE = Any()
    }
}
