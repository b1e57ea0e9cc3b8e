/*
 * Exercises the remote work status functions against a StubServer that is started fresh for each
 * test and signed in as one user, whose id the tests compare against. The first test takes a
 * preset from the display list and sets it. It then reads the status back through the snapshot
 * query, the local snapshot store and the display list. The second test sets a status, lays it
 * aside and deletes it, then checks the server's stored area directly. The third test expects the
 * server to refuse a blank title with HTTP 400. Every remote call depends on the session that
 * setUp signs in.
 */
package com.selnotro.atwork.modules.workStatus.data.remote

import com.google.gson.JsonObject
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.workStatus.model.DeleteWorkStatusRequest
import com.selnotro.atwork.api.sdk.workStatus.model.SetWorkStatusRequest
import com.selnotro.atwork.api.sdk.workStatus.model.toSetWorkStatusRequest
import com.selnotro.atwork.infrastructure.model.workStatus.data.toUserWorkStatus
import com.selnotro.atwork.modules.workStatus.data.local.db.localBatchPutUserWorkStatusSnapshotListAndCleanSync
import com.selnotro.atwork.modules.workStatus.data.local.db.localGetUserWorkStatusSnapshotListSync
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** The work status calls WorkStatusManager makes (view the list, set, lay aside, delete), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusRemoteTest {

    /**
     * Recreated in setUp and stopped in tearDown, so no stored status carries over from one test
     * to the next.
     */
    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aPresetPickedBecomesTheCurrentStatusOthersSee() = runBlocking {
        // The display query returns a pair: the user's own statuses first and the presets second.
        // A freshly started server holds none of the user's own.
        val (mine, presets) = remoteQueryWorkStatusListDisplaySuspend(context)
        assertTrue(mine.isEmpty())
        val meeting = presets.first { it.title == "会议中" }
        assertEquals("正在开会，稍后回复", meeting.i18nReply)

        val set = remoteSetWorkStatusSync(context, SetWorkStatusRequest(meeting, null)).toUserWorkStatus()
        assertTrue(set.enabled())
        assertEquals(meeting.statusId, set.sourceStatusId)
        assertEquals("system", set.replyMode)

        // Two ids are asked for, but "nobody" has no status, so only one snapshot comes back.
        val snapshots = remoteQueryUserWorkStatusSnapshotListChunkedSuspend(listOf(me.id, "nobody"))
        assertEquals(listOf("会议中"), snapshots.map { it.title })
        // Stores the fetched snapshots locally, with an empty second list, so that the local read
        // below can be checked against them.
        localBatchPutUserWorkStatusSnapshotListAndCleanSync(snapshots, emptyList())
        assertEquals(listOf(me.id), localGetUserWorkStatusSnapshotListSync(listOf(me.id)).map { it.userId })

        val (mineNow, _) = remoteQueryWorkStatusListDisplaySuspend(context)
        assertEquals(listOf(set.statusId), mineNow.map { it.statusId })
    }

    @Test
    fun layingTheStatusAsideAndDeletingIt() = runBlocking {
        val trip = remoteQueryWorkStatusListDisplaySuspend(context).second.first { it.title == "出差中" }
        val set = remoteSetWorkStatusSync(context, SetWorkStatusRequest(trip, null)).toUserWorkStatus()

        // Sending the set status again with true as the second argument lays it aside. The
        // response reports it disabled, and the snapshot query then returns nothing for the user.
        val aside = remoteSetWorkStatusSync(context, SetWorkStatusRequest(set, true))
        assertTrue(aside.disabled)
        assertFalse(aside.enabled)
        assertTrue(remoteQueryUserWorkStatusSnapshotListChunkedSuspend(listOf(me.id)).isEmpty())

        remoteDeleteWorkStatusSync(context, DeleteWorkStatusRequest(set.statusId))
        // Reads the server's raw store, whose area maps each user id to that user's stored status
        // objects. After the delete, the signed-in user's list must still exist but be empty; the
        // !! throws if the key is gone.
        val stored: Map<String, List<JsonObject>> = server.store().area("workStatus.user")
        assertTrue(stored[me.id]!!.isEmpty())
    }

    @Test
    fun aStatusWithoutTitleIsRefused() {
        try {
            // Builds a request from no prior status and then copies in an icon and a one-space
            // title, so the blank title is the only thing wrong with it.
            remoteSetWorkStatusSync(context, (null as com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus?).toSetWorkStatusRequest().copy(icon = "meeting", title = " "))
            fail("a status without title was set")
        } catch (e: HttpResultException) {
            // The refusal arrives as HttpResultException, and the test requires its errorCode to
            // be 400.
            assertEquals(400, e.errorCode)
        }
    }
}
