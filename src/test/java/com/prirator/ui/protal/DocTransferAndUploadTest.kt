/*
 * Drives the folder screen's upload path end to end against the stub server, then follows the
 * transfer icon to the transfer list. The test opens a folder and taps "+" to get the bottom menu.
 * It chooses "上传文件" and checks that the file chooser was requested. It then hands back a written
 * cache file as the chooser's result and waits until the file appears as a row of the folder.
 * Last, it builds the transfer activity from the intent the folder started and checks that the
 * upload is on the finished tab.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocTransferActivity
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
import stubserver.DocsPortalArea
import stubserver.StubServer
import java.io.File
import com.velbevan.workplus.ui.component.R as ComponentR

/** Uploading from a folder (its "+" button) and the transfer list it leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocTransferAndUploadTest : DocsTestBase() {

    /**
     * Searches depth first and returns the first TextView whose whole text equals the given text,
     * or null. The return inside forEach is a non-local return from findText, because forEach is
     * inline, so the first match found in a child ends the whole search.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> findText(view.getChildAt(i), text)?.let { return it } }
        return null
    }

    @Test
    fun aPickedFileIsUploadedIntoTheFolderAndListedAsDoneInTheTransferList() {
        // The folder is created in the store of the server that DocsTestBase started, inside the
        // user's own volume.
        val folderId = DocsPortalArea.putFolder(server.store(), volumeId, "项目")
        val intent = Intent(RuntimeEnvironment.getApplication(), DocDirActivity::class.java)
            .putExtra("INTENT_PARAMS", DocIntentParams(volumeId, volumeType = "employee", ownerCode = "org_hq", parentId = folderId, title = "项目"))
        // setup() runs the activity through create, start and resume, so the list exists but its
        // adapter may be set only later.
        val activity = Robolectric.buildActivity(DocDirActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_my_doc)
        // Waits until the adapter is attached, so the rows that appear later can be read through
        // it.
        idleUntil { list.adapter != null }

        // "+" then "上传文件" opens the file chooser; the chosen file comes back to the folder.
        activity.findViewById<View>(R.id.fab_doc).performClick()
        // Runs the posted main-thread work, so that the bottom menu dialog opened by the click is
        // attached before it is looked up.
        ShadowLooper.idleMainLooper()
        // The dialog fragment may sit in the activity's fragment manager or in a child manager of
        // one of its fragments, so both levels are collected. single() fails the test if there is
        // no such dialog or there is more than one.
        val menu = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<WorkplusBottomPopDialog>().single()
        findText(menu.requireView(), "上传文件")!!.performClick()
        // Robolectric records started activities instead of running them, so nextStarted() gives
        // back the chooser's intent for checking and for answering.
        val picker = activity.nextStarted()!!
        assertEquals(FileSelectActivity::class.java.name, picker.component!!.className)
        // Writes 40,000 bytes that cycle through 0 to 250, so the byte at index 251 is 0 again.
        val local = File(activity.cacheDir, "方案.pdf").apply { writeBytes(ByteArray(40_000) { (it % 251).toByte() }) }
        // Delivers a RESULT_OK answer to the folder screen as if the chooser had returned,
        // carrying the one chosen file under the list key.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("GET_FILE_LIST_FLAG", arrayListOf(FileData.fromPath(local.absolutePath))))

        // The upload goes through the stub server before the folder reloads, so the wait continues
        // until a row's text contains the file name, with 60_000 passed as the limit.
        idleUntil(60_000) { rowTexts(list).contains("方案.pdf") }

        // The transfer icon opens the transfer list, whose finished tab has the upload.
        activity.findViewById<View>(ComponentR.id.iv_compat_right_icon).performClick()
        // The intent is taken from the folder screen's recorded starts, and it must name the
        // transfer activity.
        val started = activity.nextStarted()!!
        assertEquals(DocTransferActivity::class.java.name, started.component!!.className)
        // The transfer screen is built from that same intent, so any extras the folder put on it
        // are passed along.
        val transfers = Robolectric.buildActivity(DocTransferActivity::class.java, started).setup().get()
        findText(transfers.window.decorView, "已完成")!!.performClick()
        // The walk does not descend into a RecyclerView it has found, and it overwrites found at
        // each later match. The list used is therefore the last RecyclerView met in depth-first
        // order, and the !! fails the test if there is none.
        val rows = transfers.window.decorView.let { root ->
            var found: RecyclerView? = null
            fun walk(v: View) { if (v is RecyclerView) found = v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
            walk(root); found!!
        }
        // Waits for the finished tab's list to show the upload before checking both texts of its
        // row.
        idleUntil { rowTexts(rows).contains("方案.pdf") }
        assertTrue(rowTexts(rows).containsAll(listOf("方案.pdf", "已完成")))
    }
}
