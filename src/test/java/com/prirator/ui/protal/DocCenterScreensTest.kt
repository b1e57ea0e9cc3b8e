/*
 * Checks how the document screens open one another: a folder opening search, a folder of a
 * migrating volume giving way to a notice, the docs center opening settings, and a recent document
 * opening the share screen. setUp signs in, seeds the user's employee volume, empties the
 * doc_center_ and doc_collection_ tables and the search history, so cached lists from other tests
 * can't show. Each test clicks a control, takes the intent it started, and builds the next
 * activity from that same intent. findText locates controls by their label.
 */
package com.prirator.ui.protal

import android.app.Application
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.ui.common.CommonDocsAdapter
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity
import com.velbevan.workplus.module.docs_center.activity.DocSearchActivity
import com.velbevan.workplus.module.docs_center.activity.DocSettingActivity
import com.velbevan.workplus.module.docs_center.activity.DocShareActivity
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubserver.DocCollectionsArea
import stubserver.DocsArea
import stubserver.DocsPortalArea
import stubserver.Store
import stubserver.StubServer
import com.velbevan.workplus.ui.component.R as ComponentR

/** The search, share and settings screens, as the folder screen and the docs center open them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocCenterScreensTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var volumeId: String
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        // The volume id is derived from the user id, so it differs per signed-in user.
        volumeId = "org_hq_" + me.id
        DocCollectionsArea.putVolume(server.store(), volumeId, "employee", "org_hq", "", me.id)
        W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_center_")
        W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_collection_")
        // Search history is kept per user, so it is emptied here and a test starts with none.
        LoginUserInfo.getInstance().setDocSearchHistory(context, "")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Returns the first match in depth-first child order, or null; the return inside forEach
     * leaves findText itself, as forEach is inline.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> findText(view.getChildAt(i), text)?.let { return it } }
        return null
    }

    @Test
    fun aFolderSearchesItsDocumentsInTheSearchScreen() {
        val folderId = DocsPortalArea.putFolder(server.store(), volumeId, "项目")
        DocsPortalArea.putFileIn(server.store(), volumeId, folderId, "项目计划.docx", "计划".toByteArray())
        val intent = Intent(context, DocDirActivity::class.java)
            .putExtra("INTENT_PARAMS", DocIntentParams(volumeId, volumeType = "employee", ownerCode = "org_hq", parentId = folderId, title = "项目"))
        val folder = Robolectric.buildActivity(DocDirActivity::class.java, intent).setup().get()

        folder.findViewById<View>(R.id.iv_doc_search).performClick()
        val started = folder.nextStarted()!!
        assertEquals(DocSearchActivity::class.java.name, started.component!!.className)
        // The folder's id travels as parentId, which limits the search to that folder.
        assertEquals(folderId, (started.getSerializableExtra("INTENT_DOC_PARAMS") as DocIntentParams).parentId)

        val search = Robolectric.buildActivity(DocSearchActivity::class.java, started).setup().get()
        val input = search.findViewById<EditText>(ComponentR.id.title_bar_chat_search_key)
        input.setText("计划")
        // Only an ENTER key-up is dispatched here, and that already starts the search.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        val fragment = search.supportFragmentManager.fragments.filterIsInstance<DocSearchFragment>().single()
        idleUntil { fragment.docList.isNotEmpty() }
        // Only the file put into the folder is found.
        assertEquals(listOf("项目计划.docx"), fragment.docList.map { it.docDisplayName })
    }

    @Test
    fun aFolderOfAVolumeBeingMigratedGivesWayToTheMigrationNotice() {
        val folderId = DocsPortalArea.putFolder(server.store(), volumeId, "项目")
        DocsArea.markMigrating(server.store(), volumeId)
        val intent = Intent(context, DocDirActivity::class.java)
            .putExtra("INTENT_PARAMS", DocIntentParams(volumeId, volumeType = "employee", ownerCode = "org_hq", parentId = folderId, title = "项目"))
        val folder = Robolectric.buildActivity(DocDirActivity::class.java, intent).setup().get()

        // the folder closes itself, then opens the notice, from the list request's thread
        idleUntil { shadowOf(folder).peekNextStartedActivity() != null }
        // peekNextStartedActivity does not consume the intent, so nextStarted below still gets it.
        assertTrue(folder.isFinishing)
        val started = folder.nextStarted()!!
        assertEquals(DocMigrateActivity::class.java.name, started.component!!.className)
        val notice = Robolectric.buildActivity(DocMigrateActivity::class.java, started).setup().get()
        assertTrue(visibleTexts(notice.window.decorView).contains("文档空间正在迁移，请稍后再试"))
        // The notice's dismiss button finishes it.
        findText(notice.window.decorView, "知道了")!!.performClick()
        assertTrue(notice.isFinishing)
    }

    @Test
    fun theDocsCenterOpensItsSettings() {
        val center = Robolectric.buildActivity(DocsCenterActivity::class.java, Intent(context, DocsCenterActivity::class.java)).setup().get()

        findText(center.window.decorView, "设置")!!.performClick()
        val started = center.nextStarted()!!
        assertEquals(DocSettingActivity::class.java.name, started.component!!.className)
        val settings = Robolectric.buildActivity(DocSettingActivity::class.java, started).setup().get()
        // Settings shows the text of R.string.doc_check_size.
        assertTrue(visibleTexts(settings.window.decorView).contains(settings.getString(R.string.doc_check_size)))
    }

    @Test
    fun aRecentDocumentIsSharedFromItsMoreMenu() {
        val planId = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        // The file is put into the user's recently_usage list, which the docs center shows in
        // rv_recent_use.
        DocsPortalArea.putInList(server.store(), me.id, "recently_usage", planId)
        val center = Robolectric.buildActivity(DocsCenterActivity::class.java, Intent(context, DocsCenterActivity::class.java)).setup().get()
        val list = center.findViewById<RecyclerView>(R.id.rv_favorite)
        // The outer list is laid out with height AT_MOST 1920, so the nested recent list gets
        // created and can be found inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val recent = list.findViewById<RecyclerView>(R.id.rv_recent_use)
        idleUntil { ((recent.adapter as CommonDocsAdapter).data.size) > 0 }
        // measure(0, 0) passes UNSPECIFIED for both sizes; the layout after it binds position 0 so
        // it can be long-clicked.
        recent.measure(0, 0)
        recent.layout(0, 0, 1080, 1920)

        recent.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        var menu: WorkplusBottomPopDialog? = null
        // menu is set on every poll, and the wait ends once the doc_more dialog has created its
        // view.
        idleUntil { menu = center.supportFragmentManager.findFragmentByTag("doc_more") as? WorkplusBottomPopDialog; menu?.view != null }
        findText(menu!!.requireView(), center.getString(R.string.doc_share_file))!!.performClick()

        val started = center.nextStarted()!!
        assertEquals(DocShareActivity::class.java.name, started.component!!.className)
        // The Doc passed to the share screen is the recent file.
        assertEquals(planId, (started.getSerializableExtra("INTENT_DOC_PARAMS") as Doc).id)
        val share = Robolectric.buildActivity(DocShareActivity::class.java, started).setup().get()
        // Runs posted main-thread work, so texts set after setup are visible.
        ShadowLooper.idleMainLooper()
        assertTrue(visibleTexts(share.window.decorView).contains(share.getString(R.string.doc_share_file)))
    }
}
