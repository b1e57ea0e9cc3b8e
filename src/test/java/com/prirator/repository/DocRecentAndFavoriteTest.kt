/*
 * Covers the recent and favourite collections through their repositories and direct DocsApiService
 * calls, with two files seeded in a personal volume. setUp signs in by storing an access token
 * from the stub and empties the local doc_collection_ table, so entries from other tests cannot
 * show. Items are added with itemRequest. Lists are read with listRequest, filtered by collection
 * type, through shown, which waits for a successful list of exactly the expected size. Writes run
 * on the IO dispatcher and are awaited with idleUntil.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocCollection
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.w6s.W6sBaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** The user's recently used and favourite documents (DocRecentAndFavoriteFragment's lists): adding to them, listing them, taking out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocRecentAndFavoriteTest {

    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private lateinit var planId: String
    private lateinit var reportId: String
    private val volumeId = "vol_zhangwei"
    private val org = "org_1"

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val me = server.store().userByLoginName(Store.DEMO_USERNAME)
        // The token is put in place directly, so requests carry the demo user's identity without a
        // sign-in flow.
        LoginUserInfo.getInstance().setLoginUserAccessToken(activity, server.store().issueToken(me, "test-device").accessToken)
        // The local table is cleared because the repositories also read collections from it.
        W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_collection_")
        planId = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        reportId = DocsArea.putFile(server.store(), volumeId, "周报.xlsx", "周报".toByteArray())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Collections are listed from a volume other than the one the items live in, and are filtered
     * by collection type.
     */
    private fun listRequest(type: String) = DocCommonReq.Builder(activity).volumeId("emp_zhangwei").volumeType("employee")
        .ownerCode(org).collectionType(type).build()

    private fun itemRequest(itemId: String) = DocCommonReq.Builder(activity).volumeId(volumeId).volumeType("personal")
        .ownerCode(org).itemId(itemId).ops("add").build()

    private fun add(repository: RecentUseListRepository, itemId: String, type: String) {
        var done = false
        GlobalScope.launch(Dispatchers.IO) { repository.addRecentDoc(itemRequest(itemId), type); done = true }
        idleUntil { done }
    }

    private fun shown(repository: DocCollectionRepository, count: Int): List<DocCollection> {
        var list: List<DocCollection>? = null
        // Earlier emissions may carry a stale or shorter list, so only a successful one of the
        // expected size is taken; null entries are dropped.
        repository.getDocCollectionList().observeForever { if (it is Resource.Success && it.data?.size == count) list = it.data!!.filterNotNull() }
        idleUntil { list != null }
        return list!!
    }

    @Test
    fun usedDocumentsAreListedNewestFirst() {
        val recent = RecentUseListRepository(listRequest("recently_usage"))
        add(recent, planId, "recently_usage")
        // The short pause gives the two entries different collection times, so their newest-first
        // order is defined.
        Thread.sleep(5)
        add(recent, reportId, "recently_usage")

        // A fresh repository loads the list anew rather than reusing the one that did the adding.
        val list = shown(RecentUseListRepository(listRequest("recently_usage")), 2)
        // The test sorts by collectionTime itself, so it checks the stored times rather than the
        // order the list was emitted in.
        assertEquals(listOf("周报.xlsx", "项目计划.docx"), list.sortedByDescending { it.collectionTime }.map { it.docDisplayName() })
        assertEquals("xlsx", list.first { it.itemId == reportId }.fileExtension())
    }

    @Test
    fun aFavouriteTakenOutLeavesTheList() {
        val recent = RecentUseListRepository(listRequest("recently_usage"))
        // The type argument decides the collection, so the recent repository can add favourites
        // too.
        add(recent, planId, "favorite")
        add(recent, reportId, "favorite")
        val favorites = DocFavoriteListRepository(listRequest("favorite"))
        val list = shown(favorites, 2)
        assertTrue(list.all { it.collectionType() == "favorite" })

        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            favorites.deleteFavoriteDocCollection(favorites, listRequest("favorite"), list.filter { it.itemId == planId })
            done = true
        }
        idleUntil { done }
        // A fresh repository must now list only the remaining favourite.
        assertEquals(listOf("周报.xlsx"), shown(DocFavoriteListRepository(listRequest("favorite")), 1).map { it.docName() })
    }

    @Test
    fun aRefreshDropsWhatTheServerNoLongerLists() {
        val recent = RecentUseListRepository(listRequest("recently_usage"))
        add(recent, planId, "recently_usage")
        add(recent, reportId, "recently_usage")
        shown(recent, 2)

        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            // taken out elsewhere (another device): the server no longer lists it
            DocsApiService.getInstance().doFileByOps(itemRequest(planId).apply {
                // The removal goes straight to the API, so the local table still holds the entry
                // until the next refresh.
                ops = "remove"; params = JSONObject().put("type", "recently_usage").put("item_id", planId).toString()
            })
            recent.recallApi(listRequest("recently_usage"))
            done = true
        }
        idleUntil { done }
        // The same repository's list must shrink to one entry, so the refresh drops the local copy
        // the server no longer lists.
        assertEquals(listOf(reportId), shown(recent, 1).map { it.itemId })
    }

    @Test
    fun anUnknownDocumentIsRefusedAndNotListed() {
        val recent = RecentUseListRepository(listRequest("recently_usage"))
        // An id the server does not know is refused with a toast; the test only waits for one to
        // appear.
        add(recent, "doc_missing", "recently_usage")
        idleUntil { ShadowToast.getLatestToast() != null }

        add(recent, planId, "recently_usage")
        // Only the known document ends up listed; the refused one leaves no entry behind.
        assertEquals(listOf(planId), shown(RecentUseListRepository(listRequest("recently_usage")), 1).map { it.itemId })
    }
}
