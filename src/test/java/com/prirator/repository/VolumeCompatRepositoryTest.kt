/*
 * Checks VolumeCompatRepository, which lists, creates and deletes share spaces for the owner code
 * org_hq. setUp signs in against a fresh stub server and clears the local volume rows, associate
 * rows and pinned-space setting for org_hq, so each test sees only what it seeds on the server.
 * The run helper drives each suspend call on the IO dispatcher and blocks until it ends. The tests
 * read the results back from three places: the repository's compat list, the server store's areas,
 * and the local DAO and preferences.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prirator.api.request.DocCommonReq
import com.prirator.data.DocDaoManager
import com.prirator.data.DocOrgPersonalShareInfo
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import stubserver.Store
import stubserver.StubServer

/** Share spaces: created, deleted (the password asked again), pinned first, associates listed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VolumeCompatRepositoryTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Local rows and the pinned setting are cleared so that a test's listing can't include
        // spaces cached by an earlier test.
        DocDaoManager.getInstance().volumeDao().deleteVolumes("org_hq")
        DocDaoManager.getInstance().volumeDao().deleteAssociates("org_hq")
        DocOrgPersonalShareInfo.setShareSpacesPinned(activity, "org_hq", null)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun run(block: suspend () -> Unit) {
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            try {
                block()
            } finally {
                done = true
            }
        }
        idleUntil { done }
    }

    /**
     * Only the owner code is set; listing and creating work from it alone.
     */
    private fun request() = DocCommonReq.Builder(activity).ownerCode("org_hq").build()

    /**
     * Deleting has to name one space, so this request adds its id and the type custom.
     */
    private fun volumeRequest(volumeId: String) =
        DocCommonReq.Builder(activity).volumeId(volumeId).volumeType("custom").ownerCode("org_hq").build()

    @Test
    fun aNewShareSpaceIsCreatedAndListed() {
        val repository = VolumeCompatRepository(request())

        // The new space's name travels as JSON in params.
        run { repository.onNewShareSpace(request().apply { params = """{"name":"项目组"}""" }) }

        // The test reads a named_volumes entry as an array whose slot 2 holds the name and slot 0
        // holds the type.
        val created = server.store().area<Array<String>>("docs.named_volumes").entries.single { it.value[2] == "项目组" }
        assertEquals("custom", created.value[0])
        assertEquals(listOf("项目组"), repository.getCompatList().value!!.map { it.name })
        // The request was built from activity, and creating a space ends with that activity
        // finishing.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletingAShareSpaceNeedsTheUsersPassword() {
        DocCollectionsArea.putVolume(server.store(), "vol_team", "custom", "org_hq", "项目组", null)
        DocVolumesArea.putMember(server.store(), "vol_team", me, "org_hq", "owner")
        val repository = VolumeCompatRepository(request())
        // Loading with the second argument true fills the compat list from the server before
        // deletion is tried.
        run { repository.loadLocalCompat(request(), true) }
        assertEquals(listOf("vol_team"), repository.getCompatList().value!!.map { it.volumeId })

        // With a wrong password the space is still on the server and the server's refusal text is
        // shown as a toast.
        run { repository.deleteVolume(volumeRequest("vol_team"), "wrong", activity) }
        assertNotNull(server.store().area<Array<String>>("docs.named_volumes")["vol_team"])
        assertEquals("password wrong", ShadowToast.getTextOfLatestToast())

        // With the demo user's password the space is gone from the server, from the repository's
        // list and from the local volume rows.
        run { repository.deleteVolume(volumeRequest("vol_team"), Store.DEMO_PASSWORD, activity) }
        assertNull(server.store().area<Array<String>>("docs.named_volumes")["vol_team"])
        assertTrue(repository.getCompatList().value!!.isEmpty())
        assertTrue(DocDaoManager.getInstance().volumeDao().queryVolumes("org_hq").isEmpty())
    }

    @Test
    fun pinnedSpacesComeFirstAndAssociatesAreListed() {
        val store = server.store()
        val lina = store.userByLoginName("lina")
        DocCollectionsArea.putVolume(store, "vol_a", "custom", "org_hq", "阿尔法", null)
        DocVolumesArea.putMember(store, "vol_a", lina, "org_hq", "owner")
        // Another user owns vol_a and the signed-in user is only an editor there, while vol_b is
        // owned by the signed-in user.
        DocVolumesArea.putMember(store, "vol_a", me, "org_hq", "editor")
        DocCollectionsArea.putVolume(store, "vol_b", "custom", "org_hq", "贝塔", null)
        DocVolumesArea.putMember(store, "vol_b", me, "org_hq", "owner")
        DocVolumesArea.pin(store, me.id, "vol_b", 1000)
        val repository = VolumeCompatRepository(request())

        run { repository.loadLocalCompat(request(), true) }

        // Loading stores the server's pin list in the local setting for org_hq.
        assertEquals(listOf("vol_b"), DocOrgPersonalShareInfo.getShareSpacesPinned(activity, "org_hq"))
        val shown = repository.getCompatList().value!!
        assertEquals("vol_b", shown.first().volumeId)
        // vol_a, owned by someone else, comes back with associate 1 and is the only row saved as
        // an associate.
        assertEquals(1, shown.single { it.volumeId == "vol_a" }.associate)
        assertEquals(listOf("vol_a"), DocDaoManager.getInstance().volumeDao().queryAssociates("org_hq").map { it.volumeId })
    }

    @Test
    fun aHiddenVolumeTypeIsLeftOut() {
        DocCollectionsArea.putVolume(server.store(), "vol_team", "custom", "org_hq", "项目组", null)
        // Hiding the type custom for org_hq keeps vol_team out of the list, though it is still on
        // the server.
        DocVolumesArea.hideType(server.store(), "org_hq", "custom", true)
        val repository = VolumeCompatRepository(request())

        run { repository.loadLocalCompat(request(), true) }

        assertFalse(repository.getCompatList().value!!.any { it.volumeId == "vol_team" })
    }
}
