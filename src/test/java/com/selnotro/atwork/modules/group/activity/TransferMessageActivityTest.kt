/*
 * An end-to-end forward of a text message through TransferMessageActivity against a stub server.
 * Setup starts the server, signs in, empties the chat session cache and clears recorded trigger
 * times. The test seeds two user chats, opens the picker with a FORWARD action whose source is one
 * of them, picks a chat, sends and confirms the preview dialog. It then polls the server's store
 * for the message that was posted.
 */
package com.selnotro.atwork.modules.group.activity

import android.app.Application
import android.content.Context
import com.google.gson.JsonObject
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferMessageActivityTest {

    private lateinit var server: StubServer
    private lateinit var context: Context

    @Before
    fun setUp() {
        server = startStubServer()
        context = RuntimeEnvironment.getApplication()
        signInAs(server)
        // The session cache and CommonUtil's private lastTriggerTimes map (cleared by reflection)
        // are both process-wide; emptying them keeps sessions and recorded trigger times from
        // earlier tests out of this one's list and clicks.
        ChatSessionDataWrap.getInstance().clearSessionData()
        (com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTimes")
            .apply { isAccessible = true }.get(com.selnotro.atwork.infrastructure.utils.CommonUtil) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        // Stops the stub server so that each test gets a fresh one.
        server.stop()
    }

    /**
     * Builds a one-to-one chat for a stub user in the server's domain; lastTimestamp sets how
     * recent the chat is.
     */
    private fun session(user: Store.User, time: Long) = Session(user.id, SessionType.User).apply {
        name = user.name
        mDomainId = server.store().domainId
        lastTimestamp = time
    }

    @Test
    fun aTextIsForwardedToEachPickedChatButNotToItsSource() {
        val li = server.store().userByLoginName("lina")
        val wang = server.store().userByLoginName("wangfang")
        val source = session(li, 3)
        // The source chat has time 3 and wangfang's chat has time 2, so the source would be first
        // if it were listed.
        ChatSessionDataWrap.getInstance().updateSessions(listOf(source, session(wang, 2)))

        val action = TransferMessageControlAction(
            sendMessageList = listOf(TextChatMessage.newTextMessage("周五下午三点评审")),
            sendMode = TransferMessageMode.FORWARD,
            sourceSession = source,
        )
        val activity = Robolectric.buildActivity(TransferMessageActivity::class.java, TransferMessageActivity.getIntent(context, action)).setup().get()
        // The source chat is left out, so the only row is wangfang's.
        assertEquals(listOf(wang.id), activity.sessions.map { it.identifier })

        activity.listView.performItemClick(activity.listView, 0, 0)
        // The send label counts the picked chats: one pick gives "发送(1)".
        assertEquals("发送(1)", activity.sendView.text.toString())
        activity.sendView.performClick()
        // the picked chats first see a preview; its send sends and closes the picker
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(com.selnotro.atwork.R.id.tvSend).performClick()
        assertTrue(activity.isFinishing)

        // Sending is asynchronous, so the store is polled every 20 ms for up to 5 seconds;
        // single() then requires exactly one posted message.
        val end = System.currentTimeMillis() + 5000
        val sent = { server.store().area<List<JsonObject>>("chat.messages").values.flatten() }
        while (sent().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val message = sent().single()
        assertEquals(wang.id, message.get("to").asString)
        assertEquals("周五下午三点评审", message.getAsJsonObject("body").get("content").asString)
        // Besides reaching the server, the forwarded text becomes the last message text of the
        // local session for the target chat.
        assertEquals("周五下午三点评审", ChatSessionDataWrap.getInstance().getSession(wang.id)!!.lastMessageText)
    }
}
