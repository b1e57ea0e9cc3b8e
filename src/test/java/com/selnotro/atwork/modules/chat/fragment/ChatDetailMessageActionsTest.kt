/*
 * Checks what the chat screen's message actions do under Robolectric against a StubServer: react,
 * undo, copy, delete and favourite. Each test signs in and opens the peer's chat through
 * ChatDetailActivity. It then either sends from the input bar or has the peer post straight to the
 * server's messages endpoint with the peer's own token. Results are read from the fragment's
 * message list and rendered text, then from the server store's areas. Sends and fetches finish
 * asynchronously, so every such check is polled with idleUntil.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import com.google.gson.JsonObject
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment.MessageAction
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

@RunWith(RobolectricTestRunner::class)
class ChatDetailMessageActionsTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    /**
     * A getter, not a stored value, so each read resolves to the application of the running
     * Robolectric test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        // The peer is looked up in the store, while me is whoever signInAs returns and is the
        // sender of every message sent from the input bar.
        peer = server.store().userByLoginName("lina")
        me = signInAs(server)
        // the database and session cache outlive a test in this JVM: start from an empty chat
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @After
    fun tearDown() {
        // Fetches at most 1000 of the peer chat's latest messages and removes them, leaving later
        // tests in the same JVM an empty chat, like setUp does.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
        server.stop()
    }

    /** Opens the chat with the peer and sends the text from the input bar. */
    private fun chatWithSent(text: String): Pair<ChatDetailFragment, ChatPostMessage> {
        // setup() takes the activity through create, start and resume, so the fragment and its
        // input views exist before text is typed.
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        fragment.chatInputView.editText.setText(text)
        fragment.chatInputView.binding.tvChatSend.performClick()
        // single() fails unless the chat now holds exactly one message, which depends on the
        // cleanup in setUp.
        val sent = fragment.messages.single()
        // Callers need the server's acknowledgement: deliveryId and the server-side copy are used
        // right after this returns.
        idleUntil { sent.chatStatus == ChatStatus.Sended }
        return fragment to sent
    }

    /** 李娜 sends the login user the text from her own device. */
    private fun peerSends(text: String) {
        val message = TextChatMessage.newTextMessage(text).apply {
            // The message is addressed from the peer to the signed-in user as a User participant,
            // with both ends in the store's domain.
            from = peer.id; mFromDomain = server.store().domainId; to = me.id; mToType = ParticipantType.User; mToDomain = server.store().domainId
            deliveryTime = System.currentTimeMillis()
        }
        // The token is issued to the peer under a separate device name, so the post is
        // authenticated as the peer and not as the signed-in user.
        val url = server.apiUrl() + "messages?access_token=" + server.store().issueToken(peer, "lina-device").accessToken
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(message.toConvention())).isNetSuccess)
    }

    private fun serverMessage(id: String): JsonObject? {
        // The area maps each conversation to its message JSON objects. The search flattens them
        // all and matches the id field, giving null when nothing matches.
        val conversations: Map<String, List<JsonObject>> = server.store().area("chat.messages")
        return conversations.values.flatten().firstOrNull { it.get("id")?.asString == id }
    }

    @Test
    fun aReactionIsShownOnTheMessageAndKeptByTheServer() {
        val (fragment, sent) = chatWithSent("周五聚餐")

        fragment.react(sent, "👍")

        // Waits for the count to show up in the rendered text, then checks the whole text: body,
        // newline, emoji, space, count.
        idleUntil { fragment.textOf(sent).contains("👍 1") }
        assertEquals("周五聚餐\n👍 1", fragment.textOf(sent))
        // Keyed by delivery id, then emoji, then user id, so the poll looks for the signed-in user
        // under the sent message's 👍 entry.
        val reactions: Map<String, Map<String, Map<String, JsonObject>>> = server.store().area("chat.reactions")
        idleUntil { reactions[sent.deliveryId]?.get("👍")?.containsKey(me.id) == true }
        assertTrue(reactions[sent.deliveryId]!!["👍"]!!.containsKey(me.id))
    }

    @Test
    fun aReactionToThePeersMessageIsSentToTheirChat() {
        peerSends("在吗")
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id)).setup().get()
        val fragment = chat.fragment as ChatDetailFragment
        // The peer's message appears only after the chat fetches it, so the wait has to come
        // before single().
        idleUntil { fragment.messages.isNotEmpty() }

        fragment.react(fragment.messages.single(), "👍")

        val reactions: Map<String, Map<String, Map<String, JsonObject>>> = server.store().area("chat.reactions")
        // This poll is the test's only check on the server side of the reaction.
        idleUntil { reactions[fragment.messages.single().deliveryId]?.get("👍")?.containsKey(me.id) == true }
    }

    @Test
    fun undoMarksTheMessageUndoneHereAndOnTheServer() {
        val (fragment, sent) = chatWithSent("发错了")

        assertTrue(fragment.onMessageAction(sent, MessageAction.UNDO))

        idleUntil { sent.isUndo }
        assertEquals("你撤回了一条消息", fragment.textOf(sent))
        assertTrue(serverMessage(sent.deliveryId)!!.get("undone").asBoolean)
    }

    @Test
    fun aReceivedMessageCannotBeUndone() {
        val (fragment, _) = chatWithSent("你好")
        // Built locally and never sent. It differs from an own message by its RECEIVER send type
        // and its from/to, and it is already marked Sended.
        val received = TextChatMessage.newTextMessage("收到").apply {
            from = peer.id
            to = me.id
            chatSendType = ChatSendType.RECEIVER
            chatStatus = ChatStatus.Sended
        }

        // UNDO must be missing from the offered actions and also refused when asked for directly,
        // with isUndo left false.
        assertFalse(MessageAction.UNDO in fragment.actionsOf(received))
        assertFalse(fragment.onMessageAction(received, MessageAction.UNDO))
        assertFalse(received.isUndo)
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val (fragment, sent) = chatWithSent("会议室 3A")

        fragment.onMessageAction(sent, MessageAction.COPY)

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("会议室 3A", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aDeletedMessageLeavesTheChatAndStaysDeletedWhenTheChatOpensAgain() {
        val (fragment, sent) = chatWithSent("草稿")

        fragment.onMessageAction(sent, MessageAction.DELETE)

        assertTrue(fragment.messages.isEmpty())
        idleUntil { MessageRepository.getInstance().queryMessage(context, peer.id, sent.deliveryId) == null }
        // Finishing the screen before the peer answers makes each reopen below start from a new
        // activity.
        fragment.requireActivity().finish()
        // 李娜 answers meanwhile, on her own device: the chat fetches her answer with the deleted message
        peerSends("收到")

        // Opens twice, so the deletion must hold on the open that fetches the peer's answer and on
        // a second open too.
        repeat(2) {
            val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id)).setup().get()
            val reopened = chat.fragment as ChatDetailFragment
            idleUntil { reopened.messages.isNotEmpty() }
            assertEquals(listOf("收到"), reopened.messages.map { reopened.textOf(it) })
            chat.finish()
        }
    }

    @Test
    fun aFavouriteKeepsTheMessageOnTheServer() {
        val (fragment, sent) = chatWithSent("季度目标")

        assertTrue(fragment.onMessageAction(sent, MessageAction.FAVORITE))

        // The favourites area holds lists of favourite JSON objects. Exactly one is expected, with
        // the peer as source_id and the sent text as its body content.
        val favorites: Map<String, List<JsonObject>> = server.store().area("favorites")
        idleUntil { favorites.values.flatten().isNotEmpty() }
        val favorite = favorites.values.flatten().single()
        assertEquals(peer.id, favorite.get("source_id").asString)
        assertEquals("季度目标", favorite.getAsJsonObject("message").getAsJsonObject("body").get("content").asString)
        // what the user is told (a toast left pending would show in the next test, on this test's context)
        idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "已收藏" }
    }
}
