/*
 * Robolectric tests drive NewBingVM's attachment upload against a stub server that is started and
 * logged in as "zhangwei" before each test and stopped after it. Each test writes a small file,
 * wraps a BingAttachment for it in a MutableLiveData and passes that to the view model, which
 * reports status, media id and progress back through the same LiveData. One test lets the upload
 * finish. The other stops the job by attachment id straight away and checks that no sent state or
 * media id ever arrives.
 */
package com.selnotro.atwork.modules.bing.vm

import androidx.lifecycle.MutableLiveData
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.w6s.model.bing.BingAttachment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File

/** Attachments of a new bing (or task) uploading to the media center. */
@RunWith(RobolectricTestRunner::class)
class NewBingVMTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun attachment(): MutableLiveData<BingAttachment> {
        // The file is rewritten with the same 4096 bytes each time, so every test uploads
        // identical, non-empty content whatever an earlier run left in the cache dir.
        val file = File(AppsTestSupport.context.cacheDir, "plan.docx").apply { writeBytes(ByteArray(4096) { 1 }) }
        return MutableLiveData(BingAttachment.createBingUploadAttachment(file.path))
    }

    @Test
    fun anAttachmentUploadsAndGetsItsMediaId() {
        val liveData = attachment()

        NewBingVM().addNewBingAttachment(AppsTestSupport.context, liveData)

        // The checks below run only once the status has reached SENDED.
        idleUntil { liveData.value!!.fileStatus == FileStatus.SENDED }
        assertTrue(liveData.value!!.attachmentMediaId.isNotEmpty())
        assertEquals(100, liveData.value!!.progress)
    }

    @Test
    fun aStoppedUploadIsNotReportedAsSent() {
        val liveData = attachment()
        val vm = NewBingVM()

        vm.addNewBingAttachment(AppsTestSupport.context, liveData)
        // The stop comes right after the start, with no idling in between, so the main looper has
        // not yet delivered any result of the upload.
        vm.stopAttachmentJob(liveData.value!!.attachmentId)
        // The sleep gives background work time to run, and idling the main looper then delivers
        // anything it posted, so a late SENDED would show up in the checks below.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()

        assertEquals(FileStatus.SENDING, liveData.value!!.fileStatus)
        assertEquals("", liveData.value!!.attachmentMediaId)
    }
}
