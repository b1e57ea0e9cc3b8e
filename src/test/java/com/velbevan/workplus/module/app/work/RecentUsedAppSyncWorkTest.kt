/*
 * Syncs recently used apps in both directions against the stub server, with the user logged in
 * through AppsTestSupport. For upload, a local record is inserted and the sync runs. The test then
 * waits until the server's store holds the entry under the user id, keyed by bundle id. For
 * download, the server is seeded through the sync network service, and the sync must write the app
 * into the local table. Both directions check that the use time survives exactly.
 */
package com.velbevan.workplus.module.app.work

import com.google.gson.JsonObject
import com.selnotro.atwork.infrastructure.model.app.AppAnalyse
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.velbevan.db.service.repository.AppAnalyseDBRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Recently used apps: the device's list goes up when the server has none, and comes down into an empty device. */
@RunWith(RobolectricTestRunner::class)
class RecentUsedAppSyncWorkTest {

    private lateinit var server: StubServer
    private lateinit var userId: String

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        // Only the id of the logged-in user is kept; it keys that user's entries in the server
        // store.
        userId = AppsTestSupport.login(server, "zhangwei").id
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun serverRecents(): Map<String, JsonObject> {
        // A map from user id to a map from bundle id to the JSON entry.
        val recents: Map<String, Map<String, JsonObject>> = server.store().area("appstore.recentApps")
        // orEmpty gives an empty map when the user has no entry yet, so polling before the upload
        // finishes works.
        return recents[userId].orEmpty()
    }

    @Test
    fun localRecentAppsAreUploaded() {
        AppAnalyseDBRepository.instance.batchInsertRecentUsedApps(listOf(
            AppAnalyse(appId = "app-notes", bundleId = "app-notes-main", orgId = "org_hq", recentUseTime = 1_700_000_000_000L)
        ))

        // The sync runs in the background, so the checks below wait for it.
        RecentUsedAppSyncWork.doSyncRecentUsedAppWork()

        // This idleUntil returns whether the condition was met, and the test asserts on that.
        assertTrue(idleUntil { serverRecents().isNotEmpty() })
        // Looked up by the bundle id "app-notes-main", not the app id. The time is stored under
        // recent_used_time.
        assertEquals(1_700_000_000_000L, serverRecents()["app-notes-main"]!!.get("recent_used_time").asLong)
    }

    @Test
    fun serverRecentAppsComeDownToAnEmptyDevice() {
        val upload = AppAnalyse(appId = "app-approval", bundleId = "app-approval-main", orgId = "org_hq", recentUseTime = 1_600_000_000_000L)
        // The server is seeded through the same network call the app uses, so the record is stored
        // in the server's own format.
        com.selnotro.atwork.api.sdk.app.AppSyncNetService.getInstance().saveRecentlyUsedAppsSync(AppsTestSupport.context, listOf(
            com.selnotro.atwork.api.sdk.app.requestJson.RecentAppsResp(upload.appId, upload.bundleId, upload.orgId, upload.recentUseTime)
        ))

        RecentUsedAppSyncWork.doSyncRecentUsedAppWork()

        // The local lookup needs both the app id and the bundle id.
        assertTrue(idleUntil { AppAnalyseDBRepository.instance.queryRecentUsedAppById("app-approval", "app-approval-main") != null })
        assertEquals(1_600_000_000_000L, AppAnalyseDBRepository.instance.queryRecentUsedAppById("app-approval", "app-approval-main")!!.recentUseTime)
    }
}
