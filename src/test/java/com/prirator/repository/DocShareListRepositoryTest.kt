/*
 * Checks a share-list repository against a stub server running under Robolectric. setUp starts the
 * server, builds an activity for the request builders and stores an access token issued for the
 * demo user, so the repository's calls are authorised; tearDown stops that server. The load helper
 * subscribes to the repository's shareList LiveData, runs callApiShareList on the IO dispatcher
 * and waits for the list it posts. The tests list shares for one file and for the user, end a
 * share so the list is re-posted with it overdue, and end an unknown share to get a toast.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocShare
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.startStubServer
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
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** The share links of a file and of the user; ending one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocShareListRepositoryTest {

    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private lateinit var me: Store.User
    /**
     * Every seeded file and every request uses this volume, so the listing requests find the
     * shares seeded into it.
     */
    private val volumeId = "vol_zhangwei"

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        LoginUserInfo.getInstance().setLoginUserAccessToken(activity, server.store().issueToken(me, "test-device").accessToken)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The observer added by observeForever is never removed, so it keeps catching later posts;
     * resetting list to null and then waiting makes the helper return only the list posted after
     * this call.
     */
    private fun load(repository: DocShareListRepository, isDocShare: Boolean): List<DocShare> {
        var list: List<DocShare>? = null
        repository.shareList.observeForever { list = it }
        list = null
        // callApiShareList runs on an IO thread while idleUntil keeps the test thread polling
        // until the observer has a value.
        GlobalScope.launch(Dispatchers.IO) { repository.callApiShareList(isDocShare) }
        idleUntil { list != null }
        return list!!
    }

    @Test
    fun aFilesSharesListWithTheFileAsIdAndCanBeEnded() {
        val plan = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        val other = DocsArea.putFile(server.store(), volumeId, "周报.docx", "周报".toByteArray())
        val share = DocsArea.putShare(server.store(), plan, me.id, 0)
        // The second file's share must stay out of the list for plan and must be in the user's
        // list, which gives the counts 1 and then 2.
        DocsArea.putShare(server.store(), other, me.id, 0)

        val request = DocCommonReq.Builder(activity).volumeId(volumeId).itemId(plan).build()
        val repository = DocShareListRepository(request)
        val history = load(repository, true)
        assertEquals(1, history.size)
        // The entry's id is the file's id, while shareId holds the id that putShare returned.
        assertEquals(plan, history.single().id)
        assertEquals(share, history.single().shareId)
        assertEquals("项目计划.docx", history.single().docDisplayName)
        assertFalse(history.single().isOverdue)

        var reloaded: List<DocShare>? = null
        repository.shareList.observeForever { reloaded = it }
        // Cleared after subscribing, because LiveData hands a value it already holds to a new
        // observer at once.
        reloaded = null
        // Ending a share names the share id as itemId, not the file id used for listing.
        val end = DocCommonReq.Builder(activity).volumeId(volumeId).itemId(share).build()
        GlobalScope.launch(Dispatchers.IO) { repository.makeShareOverdue(end, true) }
        idleUntil { reloaded != null }
        assertTrue(reloaded!!.single().isOverdue)

        // A request without itemId, with isDocShare false, lists the user's shares across files:
        // plan's and other's, so 2.
        assertEquals(2, load(DocShareListRepository(DocCommonReq.Builder(activity).volumeId(volumeId).build()), false).size)
    }

    @Test
    fun endingAShareThatIsNotThereIsRefused() {
        val repository = DocShareListRepository(DocCommonReq.Builder(activity).volumeId(volumeId).build())
        val job = GlobalScope.launch(Dispatchers.IO) {
            repository.makeShareOverdue(DocCommonReq.Builder(activity).volumeId(volumeId).itemId("share_x").build(), false)
        }
        // Waits for the call to finish and for a toast to exist, so the assertion reads the
        // message shown for the unknown share id.
        idleUntil { job.isCompleted && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("no such share", ShadowToast.getTextOfLatestToast())
    }
}
