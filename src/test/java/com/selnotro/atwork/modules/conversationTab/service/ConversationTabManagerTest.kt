package com.selnotro.atwork.modules.conversationTab.service

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.api.sdk.conversationTab.model.Tab
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.conversationTab.ConversationTab
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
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
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ConversationTabManagerTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val session = Session("discussion-1", SessionType.Discussion)

    @Before
    fun setUp() {
        server = StubServer.start()
        AtworkConfig.API_URL = server.apiUrl()
        val me = server.store().userByLoginName(Store.DEMO_USERNAME)
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply {
            userId = me.id
            domainId = server.store().domainId
            mName = me.name
        })
        LoginUserInfo.getInstance().setLoginUserAccessToken(context, server.store().issueToken(me, "test-device").accessToken)
    }

    @After
    fun tearDown() {
        server.stop()
    }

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

    private fun titles(tab: ConversationTab?): List<String?> = tab!!.tabSettings.tabs.map { it.title }

    @Test
    fun addedTabsAreListedAndSortedAsAsked() {
        assertTrue(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = "周报", type = "url"), true, it) })
        assertTrue(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = "文档", type = "url"), true, it) })

        val listed = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        assertEquals(listOf("周报", "文档"), titles(listed))
        assertEquals(2, ConversationTabManager.totalConversationTabCount)

        val ids = listed!!.tabSettings.tabs.map { it.id }.reversed()
        assertTrue(await { ConversationTabManager.sortConversationTab(context, session, ids, it) })
        val sorted = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        assertEquals(listOf("文档", "周报"), titles(sorted))
    }

    @Test
    fun aRemovedTabLeavesTheList() {
        assertTrue(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = "周报", type = "url"), true, it) })
        val listed = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        val id = listed!!.tabSettings.tabs.single().id

        assertTrue(await { ConversationTabManager.removeConversationTab(context, session, id, it) })
        val after = await<ConversationTab?> { ConversationTabManager.queryConversationTabList(context, session, it) }
        assertNotNull(after)
        assertTrue(titles(after).isEmpty())
    }

    @Test
    fun aTabWithoutTitleIsRefused() {
        assertFalse(await { ConversationTabManager.addOrResetConversationTab(context, session, Tab(title = " ", type = "url"), true, it) })
    }

    private companion object {
        val NONE = Any()
    }
}
