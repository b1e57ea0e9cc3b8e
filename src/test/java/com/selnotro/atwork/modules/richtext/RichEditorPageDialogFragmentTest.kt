/*
 * Opens RichEditorPageDialogFragment in a Robolectric FragmentActivity for a user session, and
 * checks what it sends and what it keeps. Sending is observed through a receiver on
 * LocalBroadcastManager for ACTION_RICH_TEXT, which collects every broadcast into sent. setUp
 * registers the receiver after signing in, and tearDown unregisters it. Each step that can post
 * work to the main looper is followed by idle.
 */
package com.selnotro.atwork.modules.richtext

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elririx.richeditor.RichEditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.json.JSONObject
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
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RichEditorPageDialogFragmentTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh list for each test, because JUnit builds a new test object for every test method.
     */
    private val sent = ArrayList<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            sent.add(intent)
        }
    }

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("ACTION_RICH_TEXT"))
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        server.stop()
    }

    /**
     * Runs queued main-looper tasks and advances the looper clock by one second, so delayed posts
     * within that second also run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The session is set before show. The idle lets the show transaction and view creation finish
     * before the test reads views from the dialog.
     */
    private fun open(session: Session): RichEditorPageDialogFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return RichEditorPageDialogFragment().apply {
            setSession(session)
            show(activity.supportFragmentManager, "rich")
            idle()
        }
    }

    @Test
    fun typedTitleAndTextAreSentAsRichText() {
        val page = open(Session("u-rich-1", SessionType.User))
        page.dialog!!.findViewById<EditText>(R.id.et_title).setText("周报")
        page.richEditText.setText("本周完成了登录页")

        page.richInputSend.performClick()
        idle()

        // The broadcast carries the rich text as a JSON string extra, and single fails unless
        // exactly one broadcast was sent. The body is only checked to contain the typed text, not
        // for its structure.
        val richText = JSONObject(sent.single().getStringExtra("DATA_RICH_TEXT")!!)
        assertEquals("周报", richText.optString("title"))
        assertTrue(richText.toString().contains("本周完成了登录页"))
    }

    @Test
    fun emptyContentSendsNothing() {
        val page = open(Session("u-rich-2", SessionType.User))

        // With neither a title nor content typed, the send click must broadcast nothing.
        page.richInputSend.performClick()
        idle()

        assertTrue(sent.isEmpty())
    }

    @Test
    fun closingKeepsTheDraftAndReopeningRestoresIt() {
        val session = Session("u-rich-3", SessionType.User)
        val page = open(session)
        page.dialog!!.findViewById<EditText>(R.id.et_title).setText("草稿标题")
        page.richEditText.setText("草稿内容")

        // Dismissing stores the draft on the session object itself, as JSON with the title under
        // the key title.
        page.dismiss()
        idle()
        assertEquals("草稿标题", JSONObject(session.richDraft).optString("title"))

        // A second dialog opens on a new activity with the same session object. Its content is
        // filled asynchronously, so the test waits until the editor is non-empty.
        val again = open(session)
        val content = again.dialog!!.findViewById<RichEditText>(R.id.rich_edit_text)
        idleUntil { content.text.toString().isNotEmpty() }
        assertEquals("草稿标题", again.dialog!!.findViewById<EditText>(R.id.et_title).text.toString())
        assertEquals("草稿内容", content.text.toString())
        // Neither closing nor reopening counts as a send.
        assertTrue(sent.isEmpty())
    }
}
