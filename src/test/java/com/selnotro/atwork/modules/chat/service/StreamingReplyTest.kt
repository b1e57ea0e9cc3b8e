/*
 * Runs the chat detail screen under Robolectric against a stub server to check bot answers whose
 * text arrives through a stream. Each test puts one StreamingChatMessage into the session data
 * before the activity is built, waits until the fragment lists it, and then lays out the recycler
 * view so that its row binds. setUp starts a server, looks up the bot user, signs in and empties
 * the bot conversation and the session data. tearDown calls clearAllSteamingPulling before it
 * clears the data and stops the server. The three tests cover a stream that finishes, an action
 * button tap and a stream id the server never opened.
 */
package com.selnotro.atwork.modules.chat.service

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.selnotro.atwork.databinding.ViewBotMessageActionItemBinding
import com.selnotro.atwork.infrastructure.newmessage.model.ActionBearer
import com.selnotro.atwork.infrastructure.newmessage.model.BotAction
import com.selnotro.atwork.modules.chat.component.chat.BotChatActionItemView
import com.selnotro.atwork.modules.chat.component.chat.BotChatView
import android.widget.TextView
import com.google.gson.JsonParser
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.LeftStreamingChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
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
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** A bot's answer streamed into the chat: pulled from the server piece by piece until finished. */
@RunWith(RobolectricTestRunner::class)
class StreamingReplyTest {

    /**
     * Each test gets its own stub server: setUp starts a new one and tearDown stops it.
     */
    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var bot: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        // The bot must be resolved before clear() runs, because its id is the conversation that
        // clear() empties.
        bot = server.store().userByLoginName("lina")
        me = signInAs(server)
        // Empties whatever earlier tests left with the bot, so each test begins with only the
        // answer it seeds.
        clear()
        // the action button is debounced: taps of earlier tests would count as repeated ones
        (com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTimes")
            .apply { isAccessible = true }.get(com.selnotro.atwork.infrastructure.utils.CommonUtil) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        // Stream pulling is cleared first, while the stored messages and the server still exist.
        clearAllSteamingPulling()
        clear()
        server.stop()
    }

    private fun clear() {
        // Removes up to 1000 of the latest messages with the bot; any older ones stay.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(bot.id, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /** Lays the message list out, which binds its rows (a row's binding starts its stream's pull). */
    private fun layOut(fragment: ChatDetailFragment) {
        // Exact specs of 1080 by 4000 give the list a fixed size, so row 0, which rowText reads,
        // is laid out and bound.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)
    }

    /** The bot opens a stream with the pieces of its answer, as its side of the server does. */
    private fun openStream(vararg pieces: String): String {
        // A token issued to the bot on its own device name makes the request act as the bot, not
        // as the signed-in user.
        val botToken = server.store().issueToken(bot, "bot-device").accessToken
        // Each piece becomes a JSON string: openStream("a", "b") posts {"pieces": ["a","b"]}.
        val body = """{"pieces": [${pieces.joinToString(",") { "\"$it\"" }}]}"""
        val result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "streams?access_token=" + botToken, body)
        // Reads result.stream_id from the response; the answer message then carries this id.
        return JsonParser.parseString(result.result).asJsonObject.getAsJsonObject("result").get("stream_id").asString
    }

    /**
     * Builds an incoming bot-to-user answer that is already marked as sent. The fixed delivery id
     * is the key the action test later looks up among the server's recorded clicks.
     */
    private fun streamedAnswer(streamId: String) = StreamingChatMessage().apply {
        deliveryId = "stream-msg-1"
        from = bot.id
        to = me.id
        mFromType = ParticipantType.Bot
        mToType = ParticipantType.User
        chatSendType = ChatSendType.RECEIVER
        chatStatus = ChatStatus.Sended
        deliveryTime = System.currentTimeMillis()
        this.streamId = streamId
    }

    @Test
    fun aStreamedAnswerIsPulledIntoTheChatUntilFinished() {
        // Seeded before the activity exists, so the chat opens with this single message; the three
        // pieces should join into the text asserted below.
        ChatSessionDataWrap.getInstance().receiveChatMessage(streamedAnswer(openStream("明天", "上午", "十点开会")), false)

        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, bot.id)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        // The fragment gets the session data asynchronously, so the looper runs until the message
        // list is filled.
        idleUntil { fragment.messages.isNotEmpty() }
        // This first layout binds the row, which starts the pull.
        layOut(fragment)
        idleUntil { (fragment.messages.single() as StreamingChatMessage).finished }
        // The list is laid out again on every check so that a fresh bind can show the pulled text
        // in the row.
        idleUntil { layOut(fragment); rowText(fragment) == "明天上午十点开会" }

        val shown = fragment.messages.single() as StreamingChatMessage
        assertTrue(shown.finished)
        assertEquals("明天上午十点开会", shown.displayContent())
        assertEquals("明天上午十点开会", rowText(fragment))
    }

    /**
     * Assumes that row 0 is a LeftStreamingChatItemView; the cast throws for any other row type.
     */
    private fun rowText(fragment: ChatDetailFragment): String =
        (fragment.recyclerView.getChildAt(0) as LeftStreamingChatItemView).findViewById<TextView>(R.id.chat_left_text_content).text.toString()

    @Test
    fun aBotAnswersActionButtonIsShownAndItsTapReachesTheServer() {
        // The answer carries one action inside one inner list.
        val answer = streamedAnswer(openStream("要订会议室吗？")).apply {
            actionBearer = ActionBearer(actions = listOf(listOf(BotAction(id = "book", name = "预订", action = "book_room"))))
        }
        ChatSessionDataWrap.getInstance().receiveChatMessage(answer, false)
        val fragment = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, bot.id)).setup().get().fragment as ChatDetailFragment
        idleUntil { fragment.messages.isNotEmpty() }
        layOut(fragment)

        // The bot action view can sit at any depth inside the row, so it is searched for
        // recursively.
        val button = (fragment.recyclerView.getChildAt(0) as ViewGroup).findBotChatView()!!
        // The first child's first child is the item for the only action.
        val item = (button.getChildAt(0) as ViewGroup).getChildAt(0) as BotChatActionItemView
        assertEquals("预订", ViewBotMessageActionItemBinding.bind(item).tvActionContent.text.toString())
        item.performClick()

        // The clicks the stub server recorded, grouped by message delivery id.
        val clicks: Map<String, List<JsonObject>> = server.store().area("chat.bot-action-clicks")
        // The tap reaches the server asynchronously, so the looper runs until the click for this
        // delivery id shows up.
        idleUntil { clicks["stream-msg-1"]?.isNotEmpty() == true }
        assertEquals("book", clicks["stream-msg-1"]!!.single().get("action_id").asString)
        assertEquals(bot.id, clicks["stream-msg-1"]!!.single().get("bot_id").asString)
    }

    /**
     * Searches depth-first and returns the first BotChatView found, or null if the subtree has
     * none.
     */
    private fun ViewGroup.findBotChatView(): BotChatView? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is BotChatView) return child
            if (child is ViewGroup) child.findBotChatView()?.let { return it }
        }
        return null
    }

    @Test
    fun anUnknownStreamLeavesTheAnswerUnfinished() {
        // The server never opened a stream with this id, so a pull has nothing to bring.
        val answer = streamedAnswer("no-such-stream")
        ChatSessionDataWrap.getInstance().receiveChatMessage(answer, false)
        val fragment = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, bot.id)).setup().get().fragment as ChatDetailFragment
        idleUntil { fragment.messages.isNotEmpty() }
        layOut(fragment)
        // A real-time wait gives background pull attempts a chance to run before the main looper
        // is drained; the answer must still be empty and unfinished afterwards.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", (fragment.messages.single() as StreamingChatMessage).displayContent())
        assertEquals(false, (fragment.messages.single() as StreamingChatMessage).finished)
    }
}
