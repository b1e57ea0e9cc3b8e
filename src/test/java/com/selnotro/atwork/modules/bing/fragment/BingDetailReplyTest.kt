/*
 * Drives the bing detail screen under Robolectric against a freshly started server and checks that
 * replies are stored on that server's bing and shown in the detail's reply list. Each test logs
 * in, has another user send a bing to the logged-in user through BingTestSupport.send, and opens
 * its detail. It then acts either through the views or directly through the fragment and its
 * bingDetailVM. setUp empties the server's "bing.bings" area and the BingManagerV2 cache before
 * each test, and tearDown stops the server. Replies are read back as JSON objects whose "raw"
 * field is itself a JSON string, so it is parsed a second time.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.nextStarted
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.bing.BingTestSupport
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** Replying to a bing from its detail: text typed in, and a file, an image or a voice uploaded first. */
@RunWith(RobolectricTestRunner::class)
class BingDetailReplyTest {

    /**
     * Assigned in setUp before every test and stopped in tearDown, so each test gets its own
     * running server.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        server.store().area<Any>("bing.bings").clear()
        BingManagerV2.INSTANCE.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aTextTypedInIsSentAndListed() {
        val me = AppsTestSupport.login(server, "zhangwei")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, _) = BingTestSupport.openDetail(bingId)

        // The first EditText under the decor view is taken as the reply box; the !! fails the test
        // at once if the layout holds none.
        BingTestSupport.find(activity.window.decorView, EditText::class.java)!!.setText("收到，准时参加")
        AppsTestSupport.findText(activity.window.decorView, activity.getString(R.string.bing_send))!!.performClick()

        // The reply reaches the server asynchronously, so the test waits; requiring exactly one
        // reply also shows that a single click posts a single reply.
        idleUntil { BingTestSupport.replies(server, bingId).size() == 1 }
        val reply = BingTestSupport.replies(server, bingId)[0].asJsonObject
        assertEquals("text", reply.get("type").asString)
        // "raw" holds JSON as a string, so it is parsed again before its content and metadata
        // fields can be read.
        val raw = JsonParser.parseString(reply.get("raw").asString).asJsonObject
        assertEquals("收到，准时参加", raw.get("content").asString)
        // The reply's metadata user_id must equal the id returned by login, tying the reply to the
        // logged-in sender.
        assertEquals(me.id, raw.getAsJsonObject("metadata").get("user_id").asString)

        // The server copy is checked first; the list on screen may refresh later, hence a second
        // wait.
        idleUntil { visibleTexts(BingTestSupport.replyList(activity)).contains("收到，准时参加") }
    }

    @Test
    fun aBlankReplyIsNotSent() {
        AppsTestSupport.login(server, "zhangwei")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "周五下午三点开会")
        val (activity, _) = BingTestSupport.openDetail(bingId)

        // A reply made only of spaces counts as empty: no reply is posted and the
        // bing_content_empty toast is shown instead.
        BingTestSupport.find(activity.window.decorView, EditText::class.java)!!.setText("   ")
        AppsTestSupport.findText(activity.window.decorView, activity.getString(R.string.bing_send))!!.performClick()

        assertEquals(activity.getString(R.string.bing_content_empty), ShadowToast.getTextOfLatestToast())
        // Checked right after the click with no wait, since the toast has already been shown
        // synchronously in the click.
        assertEquals(0, BingTestSupport.replies(server, bingId).size())
    }

    @Test
    fun aFileAnImageAndAVoiceAreUploadedThenSent() {
        AppsTestSupport.login(server, "zhangwei")
        val bingId = BingTestSupport.send(server, "lina", "zhangwei", "请把报告发我")
        val (activity, fragment) = BingTestSupport.openDetail(bingId)
        val dir = activity.cacheDir
        // 2048 bytes whose values run 0, 1, 2 and so on, wrapping through toByte(); the stored
        // size is later expected to be exactly 2048.
        val report = File(dir, "report.pdf").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val photo = File(dir, "photo.png").apply {
            // Unlike the file and the voice, which are raw bytes, the image file holds valid PNG
            // data drawn from a real 4x4 ARGB bitmap.
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val voice = File(dir, "voice.amr").apply { writeBytes(ByteArray(512) { 7 }) }

        // the image through the media picker, as the add popup's image entry opens it
        fragment.clickImage()
        // nextStarted yields the intent the fragment started; the !! fails the test if clickImage
        // started nothing.
        val picker = activity.nextStarted()!!
        assertEquals(MediaSelectActivity::class.java.name, picker.component!!.className)
        // Delivers an OK result to the activity as if the picker had returned, with the chosen
        // image under the "GET_IMAGE_LIST_FLAG" extra.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("GET_IMAGE_LIST_FLAG", arrayListOf(ImageItem().apply { filePath = photo.path })))
        // the file through the file picker
        fragment.clickFile()
        val filePicker = activity.nextStarted()!!
        assertEquals(FileSelectActivity::class.java.name, filePicker.component!!.className)
        // Same path for the file picker, with the FileData built from the report's path under
        // "GET_FILE_LIST_FLAG".
        shadowOf(activity).receiveResult(filePicker, Activity.RESULT_OK,
            Intent().putExtra("GET_FILE_LIST_FLAG", arrayListOf(FileData.fromPath(report.path))))
        // what the recorder hands back
        fragment.bingDetailVM.replyVoice(activity, bingId, voice.path, 3)

        // Each of the three media becomes its own reply, so the test waits for exactly three
        // stored replies and assumes no order among them.
        idleUntil { BingTestSupport.replies(server, bingId).size() == 3 }
        // Keyed by reply type, so a second reply of the same type would overwrite the first; the
        // key set asserted next therefore proves one reply of each type.
        val raws = BingTestSupport.replies(server, bingId).associate {
            it.asJsonObject.get("type").asString to JsonParser.parseString(it.asJsonObject.get("raw").asString).asJsonObject
        }
        assertEquals(setOf("file", "image", "voice"), raws.keys)
        // Every reply carries a non-empty media_id, showing that each file was uploaded before its
        // reply was stored.
        raws.values.forEach { assertTrue(it.get("media_id").asString.isNotEmpty()) }
        assertEquals("report.pdf", raws["file"]!!.get("name").asString)
        assertEquals(2048L, raws["file"]!!.get("size").asLong)
        // The duration stored is the 3 passed to replyVoice above.
        assertEquals(3, raws["voice"]!!.get("duration").asInt)

        // The list must hold all three replies, and the file reply must show the file's name.
        idleUntil { BingTestSupport.replyList(activity).adapter!!.itemCount == 3 }
        idleUntil { visibleTexts(BingTestSupport.replyList(activity)).contains("report.pdf") }
    }
}
