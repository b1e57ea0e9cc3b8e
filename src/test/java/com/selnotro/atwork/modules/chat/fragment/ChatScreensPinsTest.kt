/*
 * Drives the chat history, merged-message, pin, sessions-collect and sync-days screens under
 * Robolectric, with the user signed in to a test server. Each test seeds its data first: messages
 * go into MessageRepository through stored(), and sessions go straight into ChatSessionDataWrap.
 * The test then builds the activity from an intent, taken from the screen's own getIntent or
 * startActivity helper where one exists. It checks the fragment's adapter items, the visible views
 * and the activity the screen starts. setUp removes the app chat's stored messages and the session
 * cache, so counts are not inflated by rows left from earlier tests.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.CollectType
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.modules.chat.activity.SelectShareMessageDetailActivity
import com.selnotro.atwork.modules.chat.activity.SessionsCollectActivity
import com.selnotro.atwork.modules.chat.activity.SyncMessagesSettingActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.workplus.module.chat.activity.BaseMessageHistoryActivity
import com.velbevan.workplus.module.chat.activity.MessageByTypeActivity
import com.velbevan.workplus.module.chat.activity.ShowMultiMessagesActivity
import com.velbevan.workplus.module.chat.fragment.MessageByTypeFragment
import com.velbevan.workplus.module.chat.fragment.ShowMultiMessagesFragment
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

/** The chat screens of message history by type, merged messages, sessions collect and sync settings. */
@RunWith(RobolectricTestRunner::class)
class ChatScreensPinsTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Every stored message in this class uses this id as its sender, so the app chat's history is
     * what the screens under test read.
     */
    private val appId = "app-news"

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        // Stored messages outlive a test; removing what queryLatestMessages returns for the app
        // chat keeps the exact item counts asserted below from picking up older rows.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(appId, 1000))
        // The sessions-collect tests assign sessionList directly, so the cached sessions are reset
        // too.
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Inserts message as if sessionId had sent it to the signed-in user at time, and returns the
     * same object so its deliveryId can be compared with what a screen lists.
     */
    private fun <T : ChatPostMessage> stored(message: T, sessionId: String, time: Long): T {
        message.from = sessionId
        message.to = me.id
        message.deliveryTime = time
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
        return message
    }

    /** The intent start() started from a plain screen. */
    private fun startedIntent(start: (Context) -> Unit): Intent {
        // A bare Activity is enough as host, because the starter only needs a Context. shadowOf
        // records the intent it starts instead of launching anything, so the test builds the
        // target activity from exactly that intent.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        start(host)
        return shadowOf(host).nextStartedActivity
    }

    /**
     * Builds a Session for the collect tests; domain defaults to an empty string, and the domain
     * test shows that an empty domain query does not gather such a session.
     */
    private fun session(id: String, type: SessionType, domain: String = "") = Session().apply {
        identifier = id
        name = "会话$id"
        this.type = type
        mDomainId = domain
        lastTimestamp = 1000L
    }

    @Test
    fun historyByTypeListsOnlyTheFilesOfTheAppChat() {
        // Two messages of different kinds at 1000 and 2000, so the unfiltered list holds 2 and the
        // FILE filter keeps only the second.
        stored(TextChatMessage.newTextMessage("今日新闻"), appId, 1_000L)
        val file = stored(FileTransferChatMessage().apply { name = "报表.xlsx" }, appId, 2_000L)
        val app = App().apply { mAppId = appId }
        val intent = Intent(context, MessageByTypeActivity::class.java)
            .putExtra("DATA_MESSAGE_HISTORY_VIEW_ACTION", BaseMessageHistoryActivity.MessageHistoryViewAction(app, null))

        val activity = Robolectric.buildActivity(MessageByTypeActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as MessageByTypeFragment
        // With no kind chosen, the fragment lists every message of the app chat.
        assertEquals(2, fragment.adapter.items.size)

        fragment.showKind(ChatMessageSearch.Kind.FILE)
        assertEquals(listOf(file.deliveryId), fragment.adapter.items.map { it.deliveryId })
        // No stored message is a link, so the list empties and the tv_empty note becomes visible.
        fragment.showKind(ChatMessageSearch.Kind.LINK)
        assertTrue(fragment.adapter.items.isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun multiMessagesScreenShowsEachGivenMessage() {
        val first = TextChatMessage.newTextMessage("第一条").apply { from = "u1"; deliveryTime = 1_000L }
        val second = TextChatMessage.newTextMessage("第二条").apply { from = "u2"; deliveryTime = 2_000L }
        // The extra is a JSON array joined by hand from each message's own JSON string, the form
        // the screen has to parse.
        val json = "[${first.toJsonString()},${second.toJsonString()}]"

        val intent = startedIntent { ShowMultiMessagesActivity.startActivity(it, json) }
        val activity = Robolectric.buildActivity(ShowMultiMessagesActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as ShowMultiMessagesFragment

        // Items keep the array's order, and while items are present the empty note is GONE.
        assertEquals(listOf(first.deliveryId, second.deliveryId), fragment.adapter.items.map { it.deliveryId })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun unreadableMessageTextShowsTheEmptyNote() {
        // Text that is not a JSON array of messages gives an empty list rather than a crash, and
        // the empty note is shown.
        val intent = startedIntent { ShowMultiMessagesActivity.startActivity(it, "不是消息") }
        val activity = Robolectric.buildActivity(ShowMultiMessagesActivity::class.java, intent).setup().get()

        assertTrue((activity.fragment as ShowMultiMessagesFragment).adapter.items.isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun shareDetailShowsTheLinesOfTheStoredMergedMessage() {
        // Only the stored message's deliveryId goes into the intent, so the screen has to load the
        // merged message from the repository.
        val merged = stored(MultipartChatMessage().apply {
            mTitle = "群聊的聊天记录"
            mSummary = arrayListOf("张三: 你好", "李四: 收到")
        }, appId, 3_000L)

        val activity = Robolectric.buildActivity(
            SelectShareMessageDetailActivity::class.java, SelectShareMessageDetailActivity.getIntent(context, merged.deliveryId)
        ).setup().get()
        val fragment = activity.fragment as SelectShareMessageDetailFragment

        assertEquals("群聊的聊天记录", activity.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        // Each adapter item is a triple whose third value is the line text; the summary lines come
        // out in their stored order.
        assertEquals(listOf("张三: 你好", "李四: 收到"), fragment.adapter.items.map { it.third })
    }

    @Test
    fun sessionsCollectListsTheAppChatsAndOpensOne() {
        // Three sessions of different types; only the Service one passes the APP filter.
        ChatSessionDataWrap.getInstance().sessionList = listOf(
            session("u1", SessionType.User), session(appId, SessionType.Service), session("d1", SessionType.Discussion)
        )

        val activity = Robolectric.buildActivity(
            SessionsCollectActivity::class.java, SessionsCollectActivity.getIntent(context, CollectType.APP, "")
        ).setup().get()
        val fragment = activity.fragment as SessionsCollectFragment
        assertEquals(listOf(appId), fragment.adapter.items.map { it.identifier })

        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // A RecyclerView creates view holders only once it is measured and laid out, so this is
        // needed before findViewHolderForAdapterPosition returns the row to click.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)
        // The chat opens for the clicked session, whose id travels in the Identifier extra.
        assertEquals(appId, opened.getStringExtra("Identifier"))
    }

    @Test
    fun domainCollectWithoutADomainGathersNothing() {
        // One session in a named domain and one whose domain is empty.
        ChatSessionDataWrap.getInstance().sessionList = listOf(session("u1", SessionType.User, "other"), session("u2", SessionType.User, ""))

        assertEquals(listOf("u1"), SessionsCollectFragment.collectedSessions(CollectType.DOMAIN, "other").map { it.identifier })
        // An empty domain argument gathers nothing, not even the session whose own domain is
        // empty.
        assertTrue(SessionsCollectFragment.collectedSessions(CollectType.DOMAIN, "").isEmpty())
    }

    @Test
    fun checkingADayOptionKeepsItForTheUser() {
        // Sets the stored value to the default first, so the checked option shows the default
        // rather than a value set before.
        SyncMessagesSettingFragment.setSyncDays(context, SyncMessagesSettingFragment.DEFAULT_SYNC_DAYS)
        val activity = Robolectric.buildActivity(SyncMessagesSettingActivity::class.java, SyncMessagesSettingActivity.getIntent(context)).setup().get()
        val group = activity.findViewById<RadioGroup>(R.id.rg_sync_days)
        // Each child of the group is a RadioButton whose tag is its number of days.
        val options = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        assertTrue(options.first { it.tag == SyncMessagesSettingFragment.DEFAULT_SYNC_DAYS }.isChecked)

        // Clicking the 30-day option stores it at once, with no separate save step.
        options.first { it.tag == 30 }.performClick()

        assertEquals(30, SyncMessagesSettingFragment.getSyncDays(context))
        // setSyncDays reports false for 5 and leaves the stored 30 in place.
        assertFalse(SyncMessagesSettingFragment.setSyncDays(context, 5))
        assertEquals(30, SyncMessagesSettingFragment.getSyncDays(context))
    }

    @Test
    fun aPinnedMessageOpensOnItsOwnPage() {
        val message = stored(TextChatMessage.newTextMessage("周五前交周报"), appId, 4_000L)
        // The pin wraps the stored message with the pinner's id, domain and name, a pin time of
        // 5000 and its own id.
        val pin = PinMessageData(appId, message, me.id, server.store().domainId, me.name, 5_000L, "pin-1")

        val intent = MultiPartDetailActivity.getIntent(context, pin, session(appId, SessionType.Service))
        val activity = Robolectric.buildActivity(MultiPartDetailActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as MultiPartDetailFragment

        // The page lists the pinned message alone, with its text as the item's third value.
        assertEquals(listOf("周五前交周报"), fragment.adapter.items.map { it.third })
    }
}
