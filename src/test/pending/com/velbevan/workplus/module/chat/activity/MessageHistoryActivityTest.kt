package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.fragment.MessageHistoryFragment
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.w6s.model.MessageTags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MessageHistoryActivityTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val appId = "app-history"

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(appId, 1000))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theAppChatsMessagesAreListedNewestFirstUnderTheTag() {
        listOf("早间新闻" to 1_000L, "晚间新闻" to 2_000L).forEach { (text, time) ->
            MessageRepository.getInstance().batchInsertMessages(listOf(TextChatMessage.newTextMessage(text).apply {
                from = appId
                deliveryTime = time
            }))
        }
        val app = App().apply { mAppId = appId; mAppName = "新闻" }
        val action = BaseMessageHistoryActivity.MessageHistoryViewAction(app, MessageTags("t1", "要闻"))

        val activity = Robolectric.buildActivity(MessageHistoryActivity::class.java, MessageHistoryActivity.getIntent(context, action)).setup().get()
        val fragment = activity.fragment as MessageHistoryFragment

        assertEquals(listOf("晚间新闻", "早间新闻"), fragment.adapter!!.data.map { (it as TextChatMessage).text })
        assertEquals("新闻 · 要闻", activity.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
    }
}
