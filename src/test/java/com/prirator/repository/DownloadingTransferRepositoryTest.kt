/*
 * Checks DownloadingTransferRepository with a Robolectric activity and a stub server. setUp
 * authorises the demo user, builds the downloading repository from the shared executors and DAO
 * manager, and registers a DoneTransferRepository under a tag that tearDown removes again. Both
 * repositories' lists are observed and allowed to settle before any test runs. Each test builds a
 * DocTransfer with transfer(), starts it, and then polls the done list, the downloading list, the
 * transfer itself and the DAO row until they reach the expected state.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prirator.DocExecutors
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.util.UUID

/** Downloading a file of the document space: resumed from what is on disk, and refused for a missing file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadingTransferRepositoryTest {

    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private lateinit var downloading: DownloadingTransferRepository
    private lateinit var done: DoneTransferRepository
    /**
     * 65,536 bytes where byte i is i % 251, so byte 1000 is 1000 - 3 * 251 = 247; 251 does not
     * divide 1000 or any power of two, so a chunk written at a wrong offset would differ from
     * content.
     */
    private val content = ByteArray(64 * 1024) { (it % 251).toByte() }

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val me = server.store().userByLoginName(Store.DEMO_USERNAME)
        LoginUserInfo.getInstance().setLoginUserAccessToken(activity, server.store().issueToken(me, "test-device").accessToken)
        downloading = DownloadingTransferRepository(DocExecutors.getExecutors(), DocDaoManager.getInstance())
        done = DoneTransferRepository()
        // The success test expects the finished transfer in this instance's list; tearDown removes
        // the tag so a later test doesn't reach this instance.
        RepositoryManager.getInstance().setRepository("DoneTransferRepositoryTag", done)
        // the transfer screen observes both lists
        downloading.getTransferListLiveData().observeForever { }
        done.getTransferList().asLiveData().observeForever { }
        // idleUntil pumps until neither checkLiveData call returns true, so each test starts from
        // lists that have finished their first load.
        idleUntil { !downloading.checkLiveData() && !done.checkLiveData() }
    }

    @After
    fun tearDown() {
        RepositoryManager.getInstance().removeRepository("DoneTransferRepositoryTag")
        server.stop()
    }

    /**
     * A random transferId keeps DAO lookups and list searches from matching rows left by another
     * test; fileSize is the full 65,536 bytes even when part of it is already on disk.
     */
    private fun transfer(itemId: String, name: String) = DocTransfer().apply {
        transferId = UUID.randomUUID().toString()
        type = 2
        volumeId = "vol_personal"
        this.itemId = itemId
        displayName = name
        fileSize = content.size.toLong()
        localPath = File(activity.cacheDir, "docs/$name").absolutePath
    }

    @Test
    fun aDownloadResumesFromTheBytesOnDiskAndEndsInTheDoneList() {
        val itemId = DocsArea.putFile(server.store(), "vol_personal", "季度报告.pdf", content)
        val docTransfer = transfer(itemId, "季度报告.pdf")
        // Puts the first 1000 bytes at localPath before the download; mkdirs creates the docs
        // directory under the cache dir, which may not exist yet.
        File(docTransfer.localPath).apply { parentFile!!.mkdirs() }.writeBytes(content.copyOf(1000))

        downloading.startDownloadFile(activity, docTransfer, true)
        // Read with no wait, so startDownloadFile shows this toast before it returns.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        idleUntil { done.getTransferList().asLiveData().value!!.data!!.any { it.transferId == docTransfer.transferId } }

        // The file on disk ends up byte-for-byte equal to content, and progress reaches the full
        // 65,536.
        assertArrayEquals(content, File(docTransfer.localPath).readBytes())
        assertEquals(0, docTransfer.state)
        assertEquals(content.size.toLong(), docTransfer.progress)
        assertTrue(downloading.getTransferListLiveData().value!!.data!!.none { it.transferId == docTransfer.transferId })
        // The DAO row is polled separately because its state can reach 0 after the transfer has
        // already moved to the done list.
        idleUntil { DocDaoManager.getInstance().docTransferDao().queryTransfer(docTransfer.transferId)?.state == 0 }
        assertTrue(downloading.getCurrentDownloadingList().isEmpty())
    }

    @Test
    fun aMissingFileLeavesTheDownloadPausedWithATip() {
        // No file with this item id is put into the store, so the server has nothing to send.
        val docTransfer = transfer("doc_missing", "不存在.txt")

        downloading.startDownloadFile(activity, docTransfer, false)
        // Waits on the transfer object itself reaching state 5 and on a toast being shown.
        idleUntil { docTransfer.state == 5 && ShadowToast.getTextOfLatestToast() != null }

        assertEquals("没有权限下载该文件", ShadowToast.getTextOfLatestToast())
        // The failed transfer stays in the downloading list with state 5, and nothing reaches the
        // done list.
        idleUntil { downloading.getCurrentDownloadingList().any { it.transferId == docTransfer.transferId && it.state == 5 } }
        assertTrue(done.getTransferList().asLiveData().value!!.data!!.isEmpty())
    }
}
