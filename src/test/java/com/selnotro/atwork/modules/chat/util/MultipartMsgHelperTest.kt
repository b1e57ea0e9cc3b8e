/*
 * Checks MultipartMsgHelper.doUploadMultiPartFile against a stub server, with a demo user logged
 * in. upload() returns what the listener delivers: the message on success or the error code on
 * failure. It drives the looper until one of the two arrives. Both tests expect the same message
 * instance back. One test then reads the stored media to confirm the merged text was uploaded. The
 * other confirms that a message which already has a file id adds nothing to the media store.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Application
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Forwarding merged messages: their file goes to the server first. */
@RunWith(RobolectricTestRunner::class)
class MultipartMsgHelperTest {

    private lateinit var server: StubServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(app)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * outcome stays null until a callback sets it, so idleUntil stops at the first callback of
     * either kind.
     */
    private fun upload(message: MultipartChatMessage): Any? {
        var outcome: Any? = null
        MultipartMsgHelper.doUploadMultiPartFile(app, message, null, object : MultipartMsgHelper.OnMessageFileUploadedListener {
            override fun onSuccess(multipartChatMessage: MultipartChatMessage) { outcome = multipartChatMessage }
            override fun onError(errorCode: Int, errorMsg: String) { outcome = errorCode }
        })
        idleUntil { outcome != null }
        return outcome
    }

    @Test
    fun theMergedMessagesAreUploadedAndTheirFileIdKept() {
        val message = MultipartChatMessage.Builder()
            .setMsgList(listOf(TextChatMessage().apply { text = "周五前交季度报表"; mMyName = "李娜" }))
            .build()

        // On success the very message that was passed in comes back, with its file id now set.
        assertEquals(message, upload(message))

        assertTrue(message.mFileId.isNotEmpty())
        // The stored bytes are decoded as UTF-8 and must contain the forwarded text.
        val kept = String(server.store().area<ByteArray>("medias")[message.mFileId]!!)
        assertTrue(kept.contains("周五前交季度报表"))
    }

    @Test
    fun aMessageWhoseFileIsUploadedIsNotUploadedAgain() {
        // A file id that is already set marks the merged file as uploaded.
        val message = MultipartChatMessage().apply { mFileId = "f-1" }
        val before = server.store().area<ByteArray>("medias").size

        assertEquals(message, upload(message))

        // The number of stored media items must not change.
        assertEquals(before, server.store().area<ByteArray>("medias").size)
    }
}
