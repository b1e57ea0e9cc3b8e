/*
 * Creates a bare task, opens its attachments screen through the same add-field popup the detail
 * uses, and checks the attachments in the stub server's stored task. Adding does not go through a
 * real file picker. Instead, a document is queued in the shared send-docs manager, and the
 * screen's first fragment is handed a success result. setUp clears that shared instance so a
 * document from one test is not left in it for the next.
 */
package com.selnotro.atwork.modules.task.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.prirator.SendDocsManager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.discussion.findViewByText
import com.selnotro.atwork.modules.task.activity.TaskAttachmentActivity
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.modules.task.util.helper.TaskDetailPopupLister
import com.selnotro.atwork.modules.task.util.helper.popupAddField
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** A task's attachments screen, opened from the task's add-field sheet: adding a document, then removing it. */
@RunWith(RobolectricTestRunner::class)
class TaskAttachmentTest {

    private lateinit var server: StubServer
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        loginDemoUser(host)
        SendDocsManager.getInstance().clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun stored(todoId: String): JsonObject = server.store().area<JsonObject>("tasks")[todoId]!!

    /**
     * The detail is fetched anew on each call, so a second open reflects attachments that are
     * already stored.
     */
    private fun openAttachments(todoId: String): TaskAttachmentActivity {
        val task = runBlocking { TaskRepository().getTaskDetail(host, todoId).first() }
        val me = server.store().userByLoginName(stubserver.Store.DEMO_USERNAME)
        // Every listener callback is ignored, since only the attachment row, which starts an
        // activity, is clicked.
        popupAddField(task, me.id, host, true, true, true, false, true, 0, false, object : TaskDetailPopupLister {
            override fun addHelper() = Unit
            override fun addFollower() = Unit
            override fun updateRemind(remindDegree: Int) = Unit
            override fun updateOpenness(secret: Boolean) = Unit
        })
        // The attachment row starts the attachment screen from the host, and the screen is built
        // from that captured intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlAddAttachment).performClick()
        return Robolectric.buildActivity(TaskAttachmentActivity::class.java, host.nextStarted()).setup().get()
    }

    @Test
    fun aDocumentIsAttachedAndThenRemoved() {
        val todoId = runBlocking { TaskRepository().newTask(host, PostTaskRequest().apply { topic = "准备季度汇报" }).first().id!! }

        val activity = openAttachments(todoId)
        // Queued before the result is delivered, because the empty result intent carries no file.
        SendDocsManager.getInstance().addSendMessage(FileTransferChatMessage().apply { name = "方案.pdf"; mediaId = "media-1"; size = 2048 })
        // The first fragment gets request code 12 and RESULT_OK with an empty intent, and the test
        // expects that to upload what the manager holds.
        activity.supportFragmentManager.fragments.first().onActivityResult(12, Activity.RESULT_OK, Intent())
        // The upload is asynchronous, and the attachments array reaching one entry marks it done.
        idleUntil { stored(todoId).getAsJsonArray("attachments").size() == 1 }
        assertEquals("media-1", stored(todoId).getAsJsonArray("attachments")[0].asJsonObject.get("media_id").asString)

        val again = openAttachments(todoId)
        // Reopened so the stored attachment is listed; its delete control is found by its text and
        // then confirmed with the dialog's OK.
        findViewByText(again.window.decorView, "删除")!!.performClick()
        findViewByText(ShadowDialog.getLatestDialog().window!!.decorView, again.getString(R.string.ok))!!.performClick()
        // Removal is asynchronous too, and completes when the stored array is empty.
        idleUntil { stored(todoId).getAsJsonArray("attachments").size() == 0 }
    }
}
