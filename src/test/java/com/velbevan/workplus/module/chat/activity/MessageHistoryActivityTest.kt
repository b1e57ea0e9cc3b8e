/*
 * Publishes tagged messages into the stub server's store, opens the history screen for one app and
 * tag, and waits for the fragment's adapter to fill. Each message is the app's own serialized text
 * message, parsed into Gson and given a tag_ids array. It is then appended under the app id in the
 * store's service.messages area. Only messages carrying the chosen tag should be listed, newest
 * delivery time first. The title bar should show the app name and the tag name.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.fragment.MessageHistoryFragment
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.w6s.model.MessageTags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

/** An app's published messages, opened for one of its tags. */
@RunWith(RobolectricTestRunner::class)
class MessageHistoryActivityTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Must match the App's id below, because published messages are stored under this key.
     */
    private val appId = "app-history"

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A message the app published on the server, with its tags. */
    private fun published(text: String, time: Long, vararg tagIds: String) {
        // Serialized through the message's own JSON and parsed back, so that tag_ids can be added
        // to the object.
        val message = JsonParser.parseString(TextChatMessage.newTextMessage(text).apply { deliveryTime = time }.toJsonString()).asJsonObject
        message.add("tag_ids", com.google.gson.JsonArray().apply { tagIds.forEach { add(it) } })
        // The store area maps an app id to the list of its messages.
        val all: MutableMap<String, MutableList<JsonObject>> = server.store().area("service.messages")
        // Creates a thread-safe list the first time an app publishes.
        all.getOrPut(appId) { CopyOnWriteArrayList() }.add(message)
    }

    @Test
    fun onlyTheTagsMessagesAreListedNewestFirst() {
        published("早间要闻", 1_000L, "t1")
        // Untagged, so it must not appear for tag t1.
        published("天气", 2_000L)
        published("晚间要闻", 3_000L, "t1")
        val app = App().apply { mAppId = appId; mAppName = "新闻" }
        // The tag's id "t1" selects the messages, and its name appears in the title.
        val action = BaseMessageHistoryActivity.MessageHistoryViewAction(app, MessageTags("t1", "要闻"))

        val activity = Robolectric.buildActivity(MessageHistoryActivity::class.java, MessageHistoryActivity.getIntent(context, action)).setup().get()
        val fragment = activity.fragment as MessageHistoryFragment
        // The list loads asynchronously, so the test waits until the adapter has data.
        idleUntil { fragment.adapter!!.data.isNotEmpty() }

        // Delivery time 3000 is listed before 1000, and the untagged message at 2000 is left out.
        assertEquals(listOf("晚间要闻", "早间要闻"), fragment.adapter!!.data.map { (it as TextChatMessage).text })
        // The app name and the tag name are joined with " · ".
        assertEquals("新闻 · 要闻", activity.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
    }
}
