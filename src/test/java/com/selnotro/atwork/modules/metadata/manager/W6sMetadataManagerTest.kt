/*
 * Checks W6sMetadataManager with the demo user logged in against a StubServer. setUp and tearDown
 * clear the manager's cache, so each test starts with nothing cached. The first test saves
 * tab-order metadata with updateMetadataSync, clears the cache and syncs the metadata back. It
 * then clears again and stops the server before reading the tabs through MainTabsService. The
 * second test writes only locally, stops the server, and shows that a sync throws while the cached
 * value stays.
 */
package com.selnotro.atwork.modules.metadata.manager

import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.main.service.MainTabsService
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The login user's metadata (here the tab order) kept on the stand-in server, in the database and in the cache. */
@RunWith(RobolectricTestRunner::class)
class W6sMetadataManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var userId: String

    @Before
    fun setUp() {
        server = startStubServer()
        // loginDemoUser returns a LoginResult, and every later step needs the login to have
        // succeeded.
        assertEquals(LoginResult.Success, loginDemoUser(context))
        userId = LoginUserInfo.getInstance().getLoginUserId(context)
        W6sMetadataManager.clear()
    }

    @After
    fun tearDown() {
        W6sMetadataManager.clear()
        server.stop()
    }

    @Test
    fun aSavedTabOrderComesBackFromTheServerAndThenFromTheDatabase() {
        val tabs = """{"navbars":[],"sortable":true}"""
        // The metadata is keyed by the user id, the type "user" and the key "user_tab", and its
        // tabs value is the JSON above.
        W6sMetadataManager.updateMetadataSync(context, W6sMetadata(userId, "user", "user_tab", metadata = hashMapOf("tabs" to tabs)))

        W6sMetadataManager.clear()
        // The cache is empty here, so any value read after the sync came from that sync.
        assertNull(W6sMetadataManager.getMetadataOrNull("user", "user_tab", userId))
        W6sMetadataManager.triggerSyncMetadataSync(context, "user", "user_tab")
        val synced = W6sMetadataManager.getMetadataOrNull("user", "user_tab", userId)
        assertEquals(tabs, synced!!.metadata!!["tabs"])
        // The sync also stamps a refreshTime on the metadata it brings back.
        assertNotNull(synced.refreshTime)

        // a new start reads the database, not the server
        W6sMetadataManager.clear()
        server.stop()
        // The sortable flag from the saved JSON must reach the user's tabs even with the server
        // down.
        assertEquals(true, MainTabsService.getUserTabs(userId)!!.sortable)
    }

    @Test
    fun aFailedQueryThrowsAndKeepsTheCache() {
        // Writes the database and the cache only, not the server.
        W6sMetadataManager.localUpdateMetadataDbAndCacheSync(W6sMetadata(userId, "user", "user_tab", metadata = hashMapOf("tabs" to "{}")))
        server.stop()
        // runCatching captures the exception that the sync throws while the server is stopped.
        val failure = runCatching { W6sMetadataManager.triggerSyncMetadataSync(context, "user", "user_tab") }
        assertTrue(failure.isFailure)
        // The failed sync leaves the cached tabs value "{}" as it was.
        assertEquals("{}", W6sMetadataManager.getMetadataOrNull("user", "user_tab", userId)!!.metadata!!["tabs"])
    }
}
