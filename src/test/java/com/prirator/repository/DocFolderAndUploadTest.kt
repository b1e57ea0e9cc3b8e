/*
 * Checks folder listing, folder creation and upload through DocDirRepository against a stub
 * server, inside one personal volume. newFolder and the upload run off the main thread. open
 * subscribes to the repository's list forever and returns a getter for the latest successful list,
 * which idleUntil polls. The upload test registers the repository under "dir-root", the tag the
 * transfer names, then downloads the file again to compare bytes. tearDown removes that tag before
 * stopping the server.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prirator.DocExecutors
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.ui.common.CommonDocsAdapter
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.DocsArea
import stubserver.StubServer
import java.io.File
import java.util.UUID

/** A folder of the document space: listing it, making a folder in it, uploading a file to it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocFolderAndUploadTest {

    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private val volumeId = "vol_zhangwei"

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        signInAs(server)
    }

    @After
    fun tearDown() {
        // The removal is unconditional, including in tests that never registered the tag.
        RepositoryManager.getInstance().removeRepository("dir-root")
        server.stop()
    }

    private fun rootRequest() = DocCommonReq.Builder(activity).volumeId(volumeId).volumeType("personal").ownerCode("zhangwei").build()

    /** Makes a folder as the "new folder" dialog does (off the main thread), and waits for it. */
    private fun newFolder(repository: DocListRepository, name: String) {
        // The empty parent_id, on a request for the volume root, puts the folder at the top level,
        // where the root listing finds it.
        val request = DocCommonReq.Builder(activity).volumeId(volumeId).volumeType("personal").ownerCode("zhangwei").isDir(1).ops("create")
            .params("""{"name":"$name","parent_id":""}""").build()
        val job = GlobalScope.launch(Dispatchers.IO) { repository.newFileRemote(null, request) }
        // The wait is on the job's completion, so any toast or list change it causes has already
        // happened by then.
        idleUntil { job.isCompleted }
    }

    /** Opens the folder as its screen does: observing the repository's list. */
    private fun open(repository: DocListRepository): () -> List<Doc>? {
        var shown: List<Doc>? = null
        // Only Success updates what is shown; loading and error states leave the last list in
        // place.
        repository.getDocList(CommonDocsAdapter()).observeForever { if (it is Resource.Success) shown = it.data }
        return { shown }
    }

    @Test
    fun openingAFolderShowsItsFoldersFirstAndKeepsThemOnTheDevice() {
        DocsArea.putFile(server.store(), volumeId, "周报.docx", "本周".toByteArray())
        val repository = DocDirRepository(rootRequest())
        newFolder(repository, "项目资料")

        val shown = open(repository)
        idleUntil { shown()?.size == 2 }

        // The folder is listed first although it was made after the file, so folders sort before
        // files.
        assertEquals(listOf("项目资料", "周报.docx"), shown()!!.map { it.docDisplayName })
        assertEquals(listOf(true, false), shown()!!.map { it.isDirectory })
        // For the root listing, the parent id reported in the role is the volume id itself.
        assertEquals(volumeId, repository.currentDocResult.value!!.role.parentId)
        // The comparison uses a set, because the order of rows in the local database is not
        // checked.
        assertEquals(setOf("项目资料", "周报.docx"), DocDaoManager.getInstance().docDao().queryDocList(rootRequest()).map { it.docDisplayName }.toSet())
    }

    @Test
    fun aFolderNameThatIsTakenIsRefused() {
        val repository = DocDirRepository(rootRequest())
        newFolder(repository, "项目资料")
        newFolder(repository, "项目资料")
        // The refusal arrives as a toast after the job ends, so the test waits for one to appear.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("name taken: 项目资料", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUploadedFileIsCreatedInTheFolderAndCanBeDownloadedAgain() {
        val repository = DocDirRepository(rootRequest())
        RepositoryManager.getInstance().setRepository("dir-root", repository)
        val shown = open(repository)
        // Waiting for the first list means that a later change can only come from the upload.
        idleUntil { shown() != null }

        // The file is 3*1024*1024 + 17 = 3,145,745 bytes. Its pattern repeats every 253 bytes,
        // which does not divide a power of two, so bytes written at a wrong offset fail the final
        // comparison.
        val content = ByteArray(3 * 1024 * 1024 + 17) { (it % 253).toByte() }
        val local = File(activity.cacheDir, "方案.pdf").apply { writeBytes(content) }
        val uploading = UploadingTransferRepository(DocExecutors.getExecutors(), DocDaoManager.getInstance())
        // The empty observer keeps the transfer list active, and the upload starts only after
        // checkLiveData reports false.
        uploading.getTransferListLiveData().observeForever { }
        idleUntil { !uploading.checkLiveData() }

        val transfer = DocTransfer().apply {
            transferId = UUID.randomUUID().toString()
            type = 1
            volumeId = this@DocFolderAndUploadTest.volumeId
            volumeType = "personal"
            ownerCode = "zhangwei"
            displayName = "方案.pdf"
            localPath = local.absolutePath
            fileSize = content.size.toLong()
            // The listing shown by open updates without being reloaded, which relies on this tag
            // matching the repository registered above.
            transferTag = "dir-root"
            extendMap["EXTEND_KEY_IS_RESET_DOC"] = "UploadDoc"
        }
        uploading.uploadFilesToDocCenter(activity, listOf(transfer))
        // The start toast is checked with no wait, so it is shown synchronously by
        // uploadFilesToDocCenter.
        assertEquals("开始上传", ShadowToast.getTextOfLatestToast())

        // The larger timeout allows for the multi-megabyte upload.
        idleUntil(60_000) { shown()?.any { it.docDisplayName == "方案.pdf" } == true }
        val doc = shown()!!.single { it.docDisplayName == "方案.pdf" }
        assertEquals(content.size.toLong(), doc.size)
        assertEquals(0, transfer.state)

        val again = File(activity.cacheDir, "again.pdf")
        val url = DocsCenterUrlConstantManager.getInstance().downloadVolume(activity, DocTransfer().apply { volumeId = doc.volumeId; itemId = doc.itemId })
        // The range runs from 0 to the full size and goes into a new file, so a byte-for-byte
        // match shows that the whole upload reached the server.
        MediaCenterHttpURLConnectionUtil.getInstance().resumeDownloadFile("check", url, 0, content.size.toLong(), again.absolutePath, null)
        assertArrayEquals(content, again.readBytes())
    }
}
