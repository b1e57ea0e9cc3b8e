/*
 * Tests the chat service's undo call against the test server, and its lookups of messages by
 * delivery id across MessageCache and MessageRepository. text() builds a sent one-to-one message
 * from the user to a fixed peer with a chosen id and time. clearChat() removes the peer chat's
 * stored messages and the session cache before and after each test. tearDown also empties the
 * peer's cache list, which the lookup test fills.
 */
package com.selnotro.atwork.modules.chat.service

import android.content.Context
import com.google.gson.JsonObject
import com.velbevan.cache.MessageCache
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** Undoing a message through the server, and finding messages in the cache and the database. */
@RunWith(RobolectricTestRunner::class)
class ChatServiceTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        peer = server.store().userByLoginName("lina")
        clearChat()
    }

    @After
    fun tearDown() {
        clearChat()
        MessageCache.getInstance().updateMessageList(peer.id, emptyList())
        server.stop()
    }

    private fun clearChat() {
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    private fun text(id: String, content: String, time: Long) = TextChatMessage.newTextMessage(content).apply {
        deliveryId = id
        from = me.id
        to = peer.id
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = ChatSendType.SENDER
        chatStatus = ChatStatus.Sended
        deliveryTime = time
    }

    @Test
    fun theSenderUndoesASentMessageOnTheServer() {
        // The message is sent through the chat screen's own input, so it exists on the server
        // before it is undone.
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        fragment.chatInputView.editText.setText("发错了")
        fragment.chatInputView.binding.tvChatSend.performClick()
        val sent = fragment.messages.single()
        // The undo runs only after the status reaches Sended, once the send has completed.
        idleUntil { sent.chatStatus == ChatStatus.Sended }

        undoMessageWithHttpSync(context, sent)

        val conversations: Map<String, List<JsonObject>> = server.store().area("chat.messages")
        // The server keeps messages per conversation; the lists are flattened, and the entry with
        // the sent deliveryId must carry undone set to true.
        val stored = conversations.values.flatten().first { it.get("id")?.asString == sent.deliveryId }
        assertTrue(stored.get("undone").asBoolean)
    }

    @Test
    fun undoingAMessageTheServerNeverGotFails() {
        // The call must throw for a message never sent. fail() throws an AssertionError, which is
        // an Error and not an Exception, so the catch below does not swallow it.
        try {
            undoMessageWithHttpSync(context, text("never-sent", "草稿", 1000))
            fail("undone")
        } catch (e: Exception) {
            // the server knows no such message
        }
    }

    @Test
    fun messagesComeFromTheCacheAndTheDatabaseInDeliveryOrder() {
        // m-1 is only in the database at time 1000, m-2 only in the cache at time 500, and m-3 is
        // stored nowhere.
        val stored = text("m-1", "一", 1000)
        MessageRepository.getInstance().insertOrUpdateMessage(context, stored)
        MessageCache.getInstance().updateMessageList(peer.id, listOf(text("m-2", "二", 500)))

        val found = queryMessagesSync(context, peer.id, listOf("m-1", "m-2", "m-3"))

        // m-3 is dropped and the rest come sorted by deliveryTime, so m-2 at 500 precedes m-1 at
        // 1000 although it was asked for second.
        assertEquals(listOf("m-2", "m-1"), found.map { it.deliveryId })
        // A single-message lookup finds a cache-only message too, with its text intact.
        assertEquals("二", (queryMessageSync(context, peer.id, "m-2") as TextChatMessage).text)
    }
}
