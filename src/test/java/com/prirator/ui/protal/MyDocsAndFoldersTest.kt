/*
 * Covers the "my docs" tab of the docs center and the folder screen it leads to, using items put
 * straight into the stub server's store. The tests check the order of rows on the tab, that a
 * folder row starts the folder screen with that folder's ids, and what a folder lists. The putInto
 * helper opens a target folder in a chooser mode and taps its confirm button. With it the tests
 * cover moving a folder, saving a chat file, and a name clash in the target. The rows helper waits
 * for the adapter to reach a count, then reads the laid-out rows through DocsTestBase.rowTexts.
 */
package com.prirator.ui.protal

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.RepositoryManager
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.DocsArea
import stubserver.DocsPortalArea
import stubserver.StubServer
import java.io.Serializable

/** The docs center's "my docs" tab and a folder opened from it (DocDirActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyDocsAndFoldersTest : DocsTestBase() {

    @Before
    fun dropMyDocsRepository() {
        RepositoryManager.getInstance().removeRepository("MyDocsRepositoryTag")
    }

    /**
     * Waits until the adapter holds at least count items, then reads every laid-out row. Extra
     * rows beyond count are returned as well, so an equality check also proves there are no more.
     */
    private fun rows(recyclerView: RecyclerView, count: Int): List<String> {
        idleUntil { (recyclerView.adapter?.itemCount ?: 0) >= count }
        return rowTexts(recyclerView)
    }

    @Test
    fun myDocsListsTheOwnVolumeFoldersFirst() {
        // The file is named with "a" and the folder with "z", so a list sorted by name alone would
        // put the file first. The expected order therefore shows that folders come before files.
        DocsArea.putFile(server.store(), volumeId, "a周报.txt", "本周".toByteArray())
        val folderId = DocsPortalArea.putFolder(server.store(), volumeId, "z项目")
        // Tab index 1 opens the "my docs" tab, which holds the rv_my_doc list.
        val intent = Intent(RuntimeEnvironment.getApplication(), DocsCenterActivity::class.java).putExtra(DocsCenterActivity.KEY_TAB, 1)
        val activity = Robolectric.buildActivity(DocsCenterActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rv_my_doc)
        assertEquals(listOf("z项目", "a周报.txt"), rows(list, 2))

        // A folder opens in the folder screen, on that folder of the volume.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click only records the start, and the test reads back the folder screen's intent
        // from that record.
        val started = activity.nextStarted()!!
        assertEquals(DocDirActivity::class.java.name, started.component!!.className)
        // The params must point at the clicked folder (parentId) inside the user's own volume.
        val params = started.getSerializableExtra("INTENT_PARAMS") as DocIntentParams
        assertEquals(folderId, params.parentId)
        assertEquals(volumeId, params.volumeId)
    }

    @Test
    fun aFolderShowsItsOwnDocumentsAndTitle() {
        // The document is placed inside the folder, while the second file stays at the volume
        // root. The folder screen must show the first and leave out the second.
        val folderId = DocsPortalArea.putFolder(server.store(), volumeId, "项目")
        DocsPortalArea.putFileIn(server.store(), volumeId, folderId, "计划.docx", "计划".toByteArray())
        DocsArea.putFile(server.store(), volumeId, "根目录.txt", "x".toByteArray())
        val activity = Robolectric.buildActivity(DocDirActivity::class.java, folderIntent(folderId, "项目")).setup().get()

        val texts = rows(activity.findViewById(R.id.rv_my_doc), 1)
        assertEquals(listOf("计划.docx"), texts)
        // The folder's title, passed as "项目" through folderIntent, must appear somewhere on the
        // screen.
        assertTrue(visibleTexts(activity.window.decorView).contains("项目"))
        assertFalse(visibleTexts(activity.window.decorView).contains("根目录.txt"))
    }

    /** The folder screen on folderId, as a folder row opens it. */
    private fun folderIntent(folderId: String, title: String): Intent = Intent(RuntimeEnvironment.getApplication(), DocDirActivity::class.java)
        .putExtra("INTENT_PARAMS", DocIntentParams(volumeId, volumeType = "employee", ownerCode = "org_hq", parentId = folderId, title = title))

    /**
     * Mode 3 with the doc-ops params carrying the source item's id opens the target folder as the
     * destination of a move.
     */
    private fun moveInto(targetId: String, sourceId: String): DocDirActivity =
        putInto(targetId, 3, "INTENT_DOC_OPS_PARAMS", DocIntentParams(volumeId, volumeType = "employee", ownerCode = "org_hq", itemId = sourceId))

    /**
     * Opens the target folder with the given mode and one extra under the given key. It waits
     * until the move-mode bar is shown, then taps its confirm button and returns the activity
     * without waiting for the outcome.
     */
    private fun putInto(targetId: String, mode: Int, key: String, item: Serializable): DocDirActivity {
        val intent = folderIntent(targetId, "归档")
            .putExtra("INTENT_MOVE_MODE", mode)
            .putExtra(key, item)
        val activity = Robolectric.buildActivity(DocDirActivity::class.java, intent).setup().get()
        // The bar appears only after the screen has handled the mode, so clicking the button
        // earlier could reach a hidden view.
        idleUntil { activity.findViewById<View>(R.id.ll_doc_move_mode_bar).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.tv_doc_copy_to_folder).performClick()
        return activity
    }

    @Test
    fun movingAFolderPutsItIntoTheChosenFolderAndClosesTheChooser() {
        val targetId = DocsPortalArea.putFolder(server.store(), volumeId, "归档")
        val sourceId = DocsPortalArea.putFolder(server.store(), volumeId, "资料")

        val activity = moveInto(targetId, sourceId)

        // Success closes the chooser, so the test waits for the activity to finish before it
        // checks the store.
        idleUntil { activity.isFinishing }
        // The store must record the target as the moved folder's new parent.
        assertEquals(targetId, DocsPortalArea.parentOf(server.store(), sourceId))
        // The result handed back tells the caller to close its own screen too.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false))
    }

    @Test
    fun savingAChatFilePutsItIntoTheChosenFolderAndClosesTheChooser() {
        val targetId = DocsPortalArea.putFolder(server.store(), volumeId, "归档")
        // The chat file's bytes are put in the server's media area under the id that the message
        // refers to. size = 6 matches those bytes, because each of the two characters takes 3
        // bytes in UTF-8.
        server.store().area<ByteArray>("medias")["chat_media"] = "本周".toByteArray()
        val message = FileTransferChatMessage().apply { mediaId = "chat_media"; name = "周报.txt"; size = 6 }

        // Mode 1 with the message under the save-message key opens the target folder as the place
        // to save a chat file.
        val activity = putInto(targetId, 1, "INTENT_DOC_SAVE_MESSAGE", message)

        idleUntil { activity.isFinishing }
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false))
        // The target folder is opened afresh, so the saved file is read from the server rather
        // than from the chooser screen.
        val folder = Robolectric.buildActivity(DocDirActivity::class.java, folderIntent(targetId, "归档")).setup().get()
        assertEquals(listOf("周报.txt"), rows(folder.findViewById(R.id.rv_my_doc), 1))
    }

    @Test
    fun aNameTakenInTheTargetKeepsTheItemWhereItWas() {
        // The target already holds an entry named "资料", and the folder to be moved has that same
        // name.
        val targetId = DocsPortalArea.putFolder(server.store(), volumeId, "归档")
        DocsPortalArea.putFileIn(server.store(), volumeId, targetId, "资料", ByteArray(0))
        val sourceId = DocsPortalArea.putFolder(server.store(), volumeId, "资料")

        val activity = moveInto(targetId, sourceId)

        // The clash is reported as a toast with the move-conflict text.
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.doc_move_conflict) }
        // The source keeps the parent value it got when it was created, not targetId. The chooser
        // also stays open.
        assertEquals("", DocsPortalArea.parentOf(server.store(), sourceId))
        assertFalse(activity.isFinishing)
    }
}
