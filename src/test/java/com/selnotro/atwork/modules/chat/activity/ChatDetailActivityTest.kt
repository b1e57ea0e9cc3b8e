/*
 * Drives the one-to-one chat screen with lina against a stub server. It covers sending typed text,
 * receiving a message while the chat is open, rejecting blank text, and worker threads after chats
 * close. openChat builds the activity for the peer and returns its fragment. serverMessages reads
 * everything the stub server stored. tearDown empties this peer's stored messages and the session
 * cache before stopping the server.
 */
package com.selnotro.atwork.modules.chat.activity

import android.os.Looper
import android.view.View
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

@RunWith(RobolectricTestRunner::class)
class ChatDetailActivityTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        val context = RuntimeEnvironment.getApplication()
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        // The app's database and the session cache outlive a test in this JVM: empty this chat.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().clearSessionData()
        server.stop()
    }

    private fun openChat(): ChatDetailFragment {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id)).setup().get()
        return activity.fragment as ChatDetailFragment
    }

    private fun serverMessages(): List<JsonObject> {
        // The stub store keeps chat messages in the 'chat.messages' area, as lists keyed by
        // conversation. flatten merges them, so the key a message was filed under is not checked.
        val conversations: Map<String, List<JsonObject>> = server.store().area("chat.messages")
        return conversations.values.flatten()
    }

    @Test
    fun typedTextIsShownStoredAndSentToTheServer() {
        val fragment = openChat()
        fragment.chatInputView.editText.setText("明天上午十点开会")
        // Typing text makes the send button visible.
        assertEquals(View.VISIBLE, fragment.chatInputView.binding.tvChatSend.visibility)
        fragment.chatInputView.binding.tvChatSend.performClick()

        // After sending, the input is cleared and the message is shown at once, before the server
        // has answered.
        assertEquals("", fragment.chatInputView.editText.text.toString())
        val shown = fragment.messages.single() as TextChatMessage
        assertEquals("明天上午十点开会", shown.text)

        // The wait needs both conditions: the server has stored the message, and the shown
        // message's status has turned to Sended.
        idleUntil { serverMessages().isNotEmpty() && shown.chatStatus == ChatStatus.Sended }
        val sent = serverMessages().single()
        assertEquals(me.id, sent.get("from").asString)
        assertEquals(peer.id, sent.get("to").asString)
        assertTrue(sent.toString().contains("明天上午十点开会"))
        // The local database copy, found by peer and delivery id, also ends as Sended.
        val stored = MessageRepository.getInstance().queryMessage(fragment.requireContext(), peer.id, shown.deliveryId)
        assertEquals(ChatStatus.Sended, stored!!.chatStatus)
    }

    @Test
    fun aMessageReceivedWhileTheChatIsOpenIsShown() {
        val fragment = openChat()
        val received = TextChatMessage.newTextMessage("收到").apply {
            from = peer.id
            to = me.id
            chatSendType = com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType.RECEIVER
        }
        // Feeds the message into the shared session data as if it had arrived, and the open
        // fragment is expected to pick it up.
        com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(received)

        idleUntil { fragment.messages.isNotEmpty() }
        assertEquals("收到", (fragment.messages.single() as TextChatMessage).text)
    }

    @Test
    fun closedChatsLeaveNoWorkerThreadsBehind() {
        val context = RuntimeEnvironment.getApplication()
        // Builds the chat and idles the main looper so its start-up work runs. It then drives the
        // chat through pause, stop and destroy.
        val openAndClose = {
            val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id)).setup()
            shadowOf(Looper.getMainLooper()).idle()
            chat.pause().stop().destroy()
        }
        openAndClose() // the app's shared pools start with the first chat
        // The snapshot is taken after the first chat, so pools that chat creates and keeps are
        // left out. Only threads started by the next three chats are checked.
        val before = Thread.getAllStackTraces().keys
        repeat(3) { openAndClose() }

        // 'pool-' is the prefix the default thread factory of java.util.concurrent.Executors gives
        // its threads. The wait ends once no such thread outside the snapshot is alive.
        idleUntil { Thread.getAllStackTraces().keys.none { it !in before && it.name.startsWith("pool-") } }
    }

    @Test
    fun blankTextIsNotSent() {
        val fragment = openChat()
        fragment.chatInputView.editText.setText("   ")
        assertEquals(View.GONE, fragment.chatInputView.binding.tvChatSend.visibility)
        // send() is called directly, so the check covers the input refusing blank text itself and
        // not just the hidden button.
        fragment.chatInputView.send()

        assertTrue(fragment.messages.isEmpty())
        assertTrue(serverMessages().isEmpty())
    }
}
