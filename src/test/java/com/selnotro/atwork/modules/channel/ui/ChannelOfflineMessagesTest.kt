/*
 * Posts channel messages as the peer straight to the server's messages endpoint, then logs the
 * demo user in. It opens MainActivity on the message tab and checks the channel's session row, its
 * unread count and the chat history. Every activity opened is kept in opened and finished after
 * each test. The process-wide ChatSessionDataWrap is cleared before and after each test, so rows
 * left over from other tests cannot appear. The channel's row is found by walking the view tree
 * for SessionItemView instances that show the channel name.
 */
package com.selnotro.atwork.modules.channel.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.SessionItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * What 李娜 posts in the channel while 张伟 is away reaches him when he logs in: its session row and
 * its chat; what she posted before the sync days shows when he pulls the chat past its top.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelOfflineMessagesTest : ChannelTestBase() {

    private val opened = ArrayList<Activity>()

    @Before
    fun clearSessions() {
        // Session data lives for the whole process; clearing it keeps a row from an earlier test
        // from satisfying the waits below.
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @After
    fun closeScreens() {
        opened.forEach { it.finish() }
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /** 李娜, on her own device, posts a text in the channel through the stand-in (the message as the app sends it). */
    private fun linaPosts(text: String, time: Long = System.currentTimeMillis()) {
        // Addressed to the channel (ParticipantType.Channel) in the store's domain, with the peer
        // as sender and name.
        val message = TextChatMessage.newTextMessage(text).apply {
            from = peer.id
            mFromDomain = server.store().domainId
            mMyName = peer.name
            to = channelId
            mToType = ParticipantType.Channel
            mToDomain = server.store().domainId
            mDisplayName = "产品发布"
            deliveryTime = time
        }
        // The token is issued to the peer, so the server takes the message as the peer's and not
        // the signed-in user's.
        val url = server.apiUrl() + "messages?access_token=" + server.store().issueToken(peer, "lina-device").accessToken
        // toConvention gives the form the app sends; a failed post stops the test here instead of
        // in a later wait.
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(message.toConvention())).isNetSuccess)
        // Five milliseconds between posts keeps the default deliveryTime of back-to-back calls
        // distinct.
        Thread.sleep(5)
    }

    /** 张伟 logs in and the main screen opens on the message tab. */
    private fun zhangOpensTheMessageTab(): ActivityController<MainActivity> {
        loginDemoUser(context)
        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup()
        val main = controller.get()
        opened.add(main)
        val bar = main.binding.homeTabLayout
        // Tabs appear after setup; this waits until a tab titled 消息 exists, then taps it.
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == "消息" } }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == "消息" }.performClick()
        return controller
    }

    private fun channelRow(main: MainActivity): SessionItemView? {
        val found = ArrayList<SessionItemView>()
        // Recursively collects every SessionItemView under v.
        fun walk(v: View) {
            if (v is SessionItemView) found.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(main.window.decorView)
        // in on a list compares whole strings, so a row matches only if one of its texts is
        // exactly the channel name.
        return found.firstOrNull { "产品发布" in visibleTexts(it) }
    }

    /**
     * Substring match within any of the row's texts; false when no channel row exists yet.
     */
    private fun rowShows(main: MainActivity, text: String) = channelRow(main)?.let { row -> visibleTexts(row).any { text in it } } == true

    /** The channel's chat, as a tap on its row opens it. */
    private fun openChat(main: MainActivity): ChatDetailFragment {
        ((channelRow(main)!!.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // The tap on the row's inner view starts the chat; its Identifier extra must be the
        // channel id.
        val intent = main.nextStarted()!!
        assertEquals(channelId, intent.getStringExtra("Identifier"))
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, intent).setup().get()
        opened.add(chat)
        return chat.fragment as ChatDetailFragment
    }

    @Test
    fun aTextPostedInTheChannelWhileAwayShowsInItsRowAndChat() {
        linaPosts("周五下午发布新版本")

        val main = zhangOpensTheMessageTab().get()
        idleUntil { rowShows(main, "周五下午发布新版本") }
        // The row's unread badge reads 1 for the single post.
        assertTrue(visibleTexts(channelRow(main)!!).contains("1"))

        val fragment = openChat(main)
        idleUntil { fragment.messages.any { fragment.textOf(it) == "周五下午发布新版本" } }
    }

    @Test
    fun moreThanOnePageAllArrivesAndALaterPostArrivesWhenTheMainScreenReturns() {
        (1..21).forEach { linaPosts("进度$it") }

        // All 21 posts must arrive: the row has to show the last text and an unread count of 21.
        val controller = zhangOpensTheMessageTab()
        val main = controller.get()
        idleUntil { rowShows(main, "进度21") }
        assertTrue(visibleTexts(channelRow(main)!!).contains("21"))

        // the main screen comes back to the front after one more post
        linaPosts("进度22")
        // Pausing and resuming the controller brings the main screen back to the front, which must
        // fetch the post made while the user was away.
        controller.pause().resume()
        idleUntil { rowShows(main, "进度22") }
        assertTrue(visibleTexts(channelRow(main)!!).contains("22"))
    }

    @Test
    fun aPostFromBeforeTheSyncDaysShowsWhenTheChatIsPulledPastItsTop() {
        // Dated 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms (ten days) back, so it falls before the
        // synced days while the 20 later posts fall inside them.
        linaPosts("十天前的通知", System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000L)
        (1..20).forEach { linaPosts("进度$it") }

        val main = zhangOpensTheMessageTab().get()
        idleUntil { rowShows(main, "进度20") }
        val fragment = openChat(main)
        // At first only the 20 recent posts load, the oldest of them being 进度1.
        idleUntil { fragment.messages.size == 20 }
        assertEquals("进度1", fragment.textOf(fragment.messages.first()))

        // pulled past the top
        val list = fragment.recyclerView
        // A fixed 1080×400 size gives the list a real viewport, so scrolling has an effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        // Scrolls up far past the content height to reach the top, which loads older messages.
        list.scrollBy(0, -100_000)
        // One more message, the ten-day-old one, now sits first.
        idleUntil { fragment.messages.size == 21 }
        assertEquals("十天前的通知", fragment.textOf(fragment.messages.first()))
    }
}
