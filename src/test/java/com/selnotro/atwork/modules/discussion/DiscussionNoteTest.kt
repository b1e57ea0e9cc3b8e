/*
 * Exercises DiscussionManager's note calls against the server: creating a note, appending to it
 * and downloading it as a spreadsheet file. Answer records whichever of the listener's three
 * callbacks fires, and its done flag turns true on any of them. This lets idleUntil wait on each
 * asynchronous call. create builds the request with one content entry per item and returns the
 * filled Answer.
 */
package com.selnotro.atwork.modules.discussion

import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionNoteContentReq
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.DiscussionNoteArea
import java.io.File
import com.selnotro.atwork.idleUntil

/** Discussion notes (sign-up lists): created, joined and exported through DiscussionManager, as the note screen does. */
@RunWith(RobolectricTestRunner::class)
class DiscussionNoteTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() = support.server.stop()

    /**
     * Each callback fills its own field, so a test can tell success, network failure and plain
     * failure apart after the wait.
     */
    private class Answer : DiscussionAsyncNetService.OnDiscussionNoteListener {
        var id: String? = null
        var failure: NetWorkFailReason? = null
        var failed = false
        override fun onSuccess(t: String?) { id = t }
        override fun networkFail(reason: NetWorkFailReason) { failure = reason }
        override fun onFail() { failed = true }
        // True once any callback has fired, whether it succeeded or failed.
        val done get() = id != null || failure != null || failed
    }

    private fun create(topic: String, vararg items: String): Answer {
        val request = CreateDiscussionNoteReq().apply {
            this.topic = topic
            // Each item becomes one DiscussionNoteContentReq with 1L as its second argument; the
            // append below uses 2L.
            items.forEach { discussionNoteItemContent.add(DiscussionNoteContentReq(it, 1L)) }
        }
        val answer = Answer()
        DiscussionManager.getInstance().createDiscussionNote(support.context, support.discussion.id, request, answer)
        idleUntil { answer.done }
        return answer
    }

    @Test
    fun aNoteIsCreatedJoinedAndExported() {
        val noteId = create("#接龙\n周五聚餐", "张伟 1份").id!!
        // The note is read straight from the server's store, using the id that the success
        // callback returned.
        val note = DiscussionNoteArea.notes(support.server.store())[noteId]!!
        // The topic is stored whole, and the part after the first newline is the subject line.
        assertEquals("周五聚餐", note.topic.substringAfter("\n"))

        val append = AppendDiscussionNoteReq().apply { contents.add(DiscussionNoteContentReq("张伟 2份", 2L)) }
        val appended = Answer()
        DiscussionManager.getInstance().appendDiscussionNote(support.context, support.discussion.id, noteId, append, appended)
        idleUntil { appended.done }
        // After the append, the note lists only the appended entry, and the item that create added
        // is no longer there.
        assertEquals(listOf("张伟 2份"), note.items.map { it.content })

        val exported = Answer()
        DiscussionManager.getInstance().downloadDiscussionNote(support.context, "接龙(周五聚餐).xls", support.discussion.id, noteId, exported)
        idleUntil { exported.done }
        // The download is written under the given file name in the chat files directory.
        val file = File(AtWorkDirUtils.getInstance().getChatFiles(support.context) + "接龙(周五聚餐).xls")
        assertTrue(exported.id!!.isNotEmpty())
        // Each exported row is tab-separated: an index of 1, the member's name, then the entry's
        // content.
        assertTrue(file.readText().contains("1\t张伟\t张伟 2份"))
    }

    @Test
    fun anEmptyNoteIsRefused() {
        // A topic made only of spaces, with no items, is answered with a 400 through networkFail,
        // and no note is stored.
        val answer = create("   ")
        assertEquals(400, answer.failure!!.errorCode)
        assertTrue(DiscussionNoteArea.notes(support.server.store()).isEmpty())
    }
}
