/*
 * Shows the forward dialog over a plain FragmentActivity for a single user session, with one text
 * message in the preview. The test then taps the preview, types a note and taps send. Success is
 * read from the stub server's "chat.messages" area, polled with `idleUntil`. `setUp` clears the
 * chat sessions in `ChatSessionDataWrap` and `CommonUtil`'s tap-time record, so state from earlier
 * tests does not change this one.
 */
package com.selnotro.atwork.component.forwardDialog

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The forward dialog: who the messages go to, their preview, an added note, and the send. */
@RunWith(RobolectricTestRunner::class)
class ForwardMessageDialogTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // Sessions held in memory from earlier tests are dropped before this test's send.
        ChatSessionDataWrap.getInstance().clearSessionData()
        // taps of earlier tests would count as repeated ones for the send button
        (com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTimes")
            .apply { isAccessible = true }.get(com.selnotro.atwork.infrastructure.utils.CommonUtil) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theMessageIsPreviewedAndSentWithTheAddedNote() {
        val wang = server.store().userByLoginName("wangfang")
        // The session carries the user's id and the store's domain id; its name is what the dialog
        // is expected to show as the contact.
        val to = Session(wang.id, SessionType.User).apply { name = wang.name; mDomainId = server.store().domainId }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val message = TextChatMessage.newTextMessage("周五下午三点评审")

        val dialog = ForwardMessageDialog(activity, listOf(to))
        // The preview is set up before the dialog is shown, and `FORWARD` is the mode it is given.
        dialog.showPreviewMessageUI(TransferMessageControlAction(sendMessageList = listOf(message), sendMode = TransferMessageMode.FORWARD))
        dialog.show()

        assertEquals(wang.name, dialog.findViewById<TextView>(R.id.tvContactName).text.toString())
        // the preview of a text opens the text in full
        val preview = dialog.findViewById<LinearLayout>(R.id.llMsgPreviewView).getChildAt(0)
        preview.performClick()
        // The detail screen is started from the dialog's activity, so the started Intent is read
        // from the activity.
        assertEquals(MsgContentDetailActivity::class.java.name, activity.nextStarted()!!.component!!.className)

        dialog.findViewById<EditText>(R.id.etAdditionMsg).setText("请准时参加")
        dialog.findViewById<TextView>(R.id.tvSend).performClick()

        // This lambda reads the store again on every call and flattens the per-key message lists
        // into one list.
        val sent = { server.store().area<List<JsonObject>>("chat.messages").values.flatten() }
        // Two messages are expected: the forwarded text and the note.
        idleUntil { sent().size == 2 }
        // The expected order has the forwarded text first and the note second.
        assertEquals(listOf("周五下午三点评审", "请准时参加"), sent().map { it.getAsJsonObject("body").get("content").asString })
        // Every sent message must be addressed to the chosen user's id.
        assertTrue(sent().all { it.get("to").asString == wang.id })
    }
}
