/*
 * Exercises CommonRepository and related repositories against a stub document server. setUp seeds
 * two volumes: one the demo user owns, and one owned by another user in which the demo user is
 * only a viewer. Suspend repository calls go through run, which launches them on the IO dispatcher
 * and waits with idleUntil until they finish. Results are checked on return values, on the stub
 * store's raw areas, on the latest toast and on the local doc database.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.model.Volume
import com.prirator.model.VolumeInfo
import com.prirator.utli.canManagerUser
import com.prirator.utli.canViewItem
import com.prirator.utli.canVolumeSettings
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.DocCollectionsArea
import stubserver.DocVolumesArea
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** A volume's info, the user's rights on it, its settings, and a file's earlier versions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonRepositoryTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    /**
     * The activity supplies the context that DocCommonReq.Builder and the switch view need.
     */
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        server = startStubServer()
        // signInAs returns the signed-in user, who is added below as a member of both volumes.
        me = signInAs(server)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val store = server.store()
        DocCollectionsArea.putVolume(store, "vol_team", "custom", "org_hq", "项目组", null)
        // Owner here and viewer on the other volume: this gives the contrast the rights and
        // settings tests rely on.
        DocVolumesArea.putMember(store, "vol_team", me, "org_hq", "owner")
        DocCollectionsArea.putVolume(store, "vol_other", "custom", "org_hq", "别组", null)
        DocVolumesArea.putMember(store, "vol_other", store.userByLoginName("lina"), "org_hq", "owner")
        DocVolumesArea.putMember(store, "vol_other", me, "org_hq", "viewer")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> run(block: suspend () -> T): T {
        var result: Any? = null
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            try {
                result = block()
            } finally {
                // done is set in finally, so a block that throws still ends the wait.
                done = true
            }
        }
        idleUntil { done }
        // result holds whatever the block returned; the caller's T decides the type.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * The empty default itemId makes this a request about the volume itself rather than an item in
     * it.
     */
    private fun request(volumeId: String, itemId: String = "") =
        DocCommonReq.Builder(activity).volumeId(volumeId).volumeType("custom").ownerCode("org_hq").itemId(itemId).build()

    @Test
    fun volumeInfoComesFromTheServer() {
        val info: VolumeInfo = run { CommonRepository().getCurrentVolumeInfo(request("vol_team")) }

        assertEquals("vol_team", info.volumeId)
        // 30 days in milliseconds: 30*24*60*60*1000 = 2,592,000,000. This exceeds Int's
        // 2,147,483,647, so the L on 30 keeps the product from overflowing.
        assertEquals(30L * 24 * 60 * 60 * 1000, info.expireAfterMills)
    }

    @Test
    fun theRoleGivesTheRights() {
        val repository = CommonRepository()

        val owner = run { repository.getCurrentItemAcl(request("vol_team")) }
        assertEquals("owner", owner.role.roleId.id)
        assertTrue(canVolumeSettings(owner.acl) && canManagerUser(owner.acl))

        // putFile returns the new item's id, which is used as the request's itemId.
        val file = DocsArea.putFile(server.store(), "vol_other", "计划.docx", "v1".toByteArray())
        // Here the demo user is a viewer, so viewing is allowed and managing users is not.
        val viewer = run { CommonRepository().getCurrentItemAcl(request("vol_other", file)) }
        assertTrue(canViewItem(viewer.acl))
        assertFalse(canManagerUser(viewer.acl))
    }

    @Test
    fun settingsAreSavedOnlyByWhoMayChangeThem() {
        val toggle = WorkplusSwitchCompat(activity)
        val settings = VolumeSettingsReq().apply { showWatermark = true; readOnly = true; shareable = false }

        // ops must be set to "settings" on the request for the repository to save them.
        run { CommonRepository().setVolumeSetting(request("vol_team").apply { ops = "settings" }, settings, toggle, Volume()) }
        val saved = server.store().area<JsonObject>("docs.volume_settings")["vol_team"]!!
        // The boolean showWatermark is stored on the server as the string "show".
        assertEquals("show", saved.get("watermark").asString)
        assertTrue(saved.get("readonly").asBoolean)
        assertFalse(saved.get("shareable").asBoolean)

        // The same settings on the volume where the user is only a viewer are refused with a
        // toast, and nothing is stored for that volume.
        run { CommonRepository().setVolumeSetting(request("vol_other").apply { ops = "settings" }, settings, toggle, Volume()) }
        assertEquals("not allowed", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store().area<JsonObject>("docs.volume_settings")["vol_other"] == null)
    }

    @Test
    fun onlyDocumentsEndingBeforeTheTimeAreExpiring() {
        val soon = DocsArea.putFile(server.store(), "vol_team", "临时.txt", "a".toByteArray())
        val later = DocsArea.putFile(server.store(), "vol_team", "长期.txt", "b".toByteArray())
        // One file expires a minute from now and the other in 30 days. Only the first should fall
        // before the cutoff that getExpiringTime gives.
        DocVolumesArea.expire(server.store(), soon, System.currentTimeMillis() + 60_000)
        DocVolumesArea.expire(server.store(), later, System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
        // Only the owner code is set, so the query is not tied to one volume.
        val request = DocCommonReq.Builder(activity).ownerCode("org_hq").build()
        val repository = DocExpiringRepository(request)

        run { repository.recallApi(request, com.prirator.utli.getExpiringTime()) }

        // recallApi returns before the list is posted, so the test waits for the LiveData.
        idleUntil { repository.expiringDocs.value != null }
        assertEquals(listOf("临时.txt"), repository.expiringDocs.value!!.data!!.map { it.docName })
        // The expiring list is also written to the local doc table, where the same single id is
        // found.
        assertEquals(listOf(soon), com.prirator.data.DocDaoManager.getInstance().docDao().queryExpiringDocList(request).map { it.id })
    }

    @Test
    fun anEarlierVersionBecomesTheLatest() {
        val file = DocsArea.putFile(server.store(), "vol_team", "计划.docx", "第一版".toByteArray())
        // The second upload under the same name becomes a new version, which leaves one earlier
        // version in the history.
        DocsArea.putFile(server.store(), "vol_team", "计划.docx", "第二版".toByteArray())
        val history = DocEditHistoryListRepository(request("vol_team", file))
        // After the restore, the test waits for the history to grow without fetching it again;
        // that refresh relies on this registration under the tag.
        RepositoryManager.getInstance().setRepository("HistoryVersionRepositoryTag", history)
        run { history.callApiEditHistoryList() }
        idleUntil { history.histories.value != null }
        val versions = history.histories.value!!
        assertEquals(1, versions.size)

        // versions[0] is the only earlier version, the one holding the first content.
        run { CommonRepository().setDocHistoryAsLatestVersion(request("vol_team", file).apply { id = versions[0].id }) }

        assertEquals("第一版", String(DocVolumesArea.contentOf(server.store(), file)))
        // Restoring adds a new version, so the history grows from one entry to two.
        idleUntil { history.histories.value!!.size == 2 }
        RepositoryManager.getInstance().removeRepository("HistoryVersionRepositoryTag")
    }
}
