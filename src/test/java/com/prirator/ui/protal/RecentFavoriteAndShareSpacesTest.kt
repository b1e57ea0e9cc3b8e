package com.prirator.ui.protal

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.common.CommonVolumeAdapter
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.prirator.model.Doc
import com.prirator.model.getDocLegalLocalPath
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.DocCollectionsArea
import stubserver.DocsArea
import stubserver.DocsPortalArea
import stubserver.Store
import stubserver.StubServer

/** The docs center's recent and favourite tab, and its share spaces tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecentFavoriteAndShareSpacesTest {

    private lateinit var server: StubServer
    private lateinit var volumeId: String
    private lateinit var me: Store.User
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        volumeId = "org_hq_" + me.id
        DocCollectionsArea.putVolume(server.store(), volumeId, "employee", "org_hq", "", me.id)
        W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_collection_")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(tab: Int): DocsCenterActivity {
        val intent = Intent(context, DocsCenterActivity::class.java).putExtra(DocsCenterActivity.KEY_TAB, tab)
        return Robolectric.buildActivity(DocsCenterActivity::class.java, intent).setup().get()
    }

    /** Puts the item into the user's list on the server, as using or favouring it does. */
    private fun addTo(list: String, itemId: String) {
        DocsPortalArea.putInList(server.store(), me.id, list, itemId)
    }

    /** Lays the view out on a phone-sized screen, so the rows (and the list's header) are there. */
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, 1920)
    }

    /** The recent section: the header of the favourite list. */
    private fun recentList(activity: DocsCenterActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rv_favorite)
        layout(list)
        return list.findViewById(R.id.rv_recent_use)
    }

    private fun names(recyclerView: RecyclerView, count: Int): List<String> {
        val adapter = recyclerView.adapter as CommonDocsAdapter
        idleUntil { adapter.data.size >= count }
        return adapter.data.map { it.docDisplayName() }
    }

    @Test
    fun recentAndFavouriteTabListsTheUsedAndTheFavouredDocuments() {
        val planId = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        val reportId = DocsArea.putFile(server.store(), volumeId, "周报.xlsx", "周报".toByteArray())
        addTo("recently_usage", planId)
        addTo("favorite", reportId)

        val activity = open(0)

        assertEquals(listOf("项目计划.docx"), names(recentList(activity), 1))
        assertEquals(listOf("周报.xlsx"), names(activity.findViewById(R.id.rv_favorite), 1))
    }

    @Test
    fun aRecentDocumentOpensAfterItIsDownloaded() {
        val planId = DocsArea.putFile(server.store(), volumeId, "项目计划.txt", "计划".toByteArray())
        addTo("recently_usage", planId)
        val activity = open(0)
        val recent = recentList(activity)
        names(recent, 1)
        layout(activity.findViewById(R.id.rv_favorite))
        layout(recent)

        // Not on the device yet: it is downloaded; once there, it opens in a viewer.
        recent.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { File(Doc().apply { id = planId; this.volumeId = volumeId; docDisplayName = "项目计划.txt" }.getDocLegalLocalPath()).exists() }
        recent.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var viewer: Intent? = null
        idleUntil { viewer = shadowOf(activity).nextStartedActivity; viewer != null }
        assertEquals(Intent.ACTION_VIEW, viewer!!.action)
        assertTrue(viewer!!.data.toString().endsWith(".txt"))
    }

    @Test
    fun shareSpacesTabListsTheOrganisationsVolumesAndOpensOne() {
        DocCollectionsArea.putVolume(server.store(), "vol_team", "custom", "org_hq", "项目组", null)

        val activity = open(2)

        val list = activity.findViewById<RecyclerView>(R.id.rv_expandable_list)
        val adapter = list.adapter as CommonVolumeAdapter
        idleUntil { adapter.data.any { it.name == "项目组" } }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val position = adapter.data.indexOfFirst { it.name == "项目组" }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val started = activity.nextStarted()!!
        assertEquals(DocDirActivity::class.java.name, started.component!!.className)
        assertEquals("vol_team", (started.getSerializableExtra("INTENT_PARAMS") as DocIntentParams).volumeId)
    }
}
