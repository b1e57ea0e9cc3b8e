/*
 * Exercises chat search in the one-to-one chat between the signed-in user and a fixed peer: text
 * search through ChatMessageSearch, the image list, the pick-a-day screen and the typed search
 * screen. stored() writes messages straight into MessageRepository, each sent by the peer at a
 * time built by day(). A screen is then built from the intent its own startActivity helper
 * produces, captured by startedIntent(). Assertions read the fragment's adapter, the visible
 * views, and the activity the screen starts, whose extras name the chat and the message to open
 * at.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatByCalendarActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatMediaActivity
import com.velbevan.db.service.repository.MessageRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SearchChatTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        // The peer is looked up before the cleanup because its id names the chat whose stored
        // messages are removed.
        peer = server.store().userByLoginName("lina")
        // the message store outlives a test: start each with an empty chat
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds a local time in milliseconds from a month counted from 1. Calendar months start at 0,
     * hence month - 1, and clear() zeroes the minutes, seconds and milliseconds not set here. So
     * day(y, 12, 2, 8) is exactly 8:00 on day 2 of Calendar month 11.
     */
    private fun day(year: Int, month: Int, day: Int, hour: Int): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, 0) }.timeInMillis

    /**
     * Stores message as sent by the peer to the user at time, and returns it so its deliveryId can
     * be compared.
     */
    private fun <T : ChatPostMessage> stored(message: T, time: Long): T {
        message.from = peer.id
        message.to = me.id
        message.deliveryTime = time
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
        return message
    }

    /** The intent that start() (run from a screen, as the search screen does) started. */
    private fun startedIntent(start: (Context) -> Unit): Intent {
        // shadowOf records the started intent rather than launching it, so the test builds the
        // target activity itself.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        start(host)
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun typedTextFindsTheMessagesHoldingItNewestFirst() {
        // Three messages on consecutive days; the first and third contain the query, the middle
        // one does not.
        stored(TextChatMessage.newTextMessage("周五开会"), day(2026, 12, 1, 9))
        stored(TextChatMessage.newTextMessage("午饭吃什么"), day(2026, 12, 2, 9))
        val later = stored(TextChatMessage.newTextMessage("开会改到周六"), day(2026, 12, 3, 9))

        val found = ChatMessageSearch.searchByText(peer.id, "开会")

        // Matches come newest first, so the third day's message leads, and the middle message
        // without the query is left out.
        assertEquals(later.deliveryId, found.first().deliveryId)
        assertEquals(2, found.size)
        // A query of only spaces finds nothing rather than matching every message.
        assertTrue(ChatMessageSearch.searchByText(peer.id, "   ").isEmpty())
    }

    @Test
    fun mediaScreenListsOnlyTheImagesOfTheChat() {
        stored(TextChatMessage.newTextMessage("看图"), day(2026, 12, 1, 9))
        // Only the image is listed, not the text message stored an hour earlier.
        val image = stored(ImageChatMessage(), day(2026, 12, 1, 10))

        val intent = startedIntent { SearchChatMediaActivity.startActivity(it, peer.id) }
        val activity = Robolectric.buildActivity(SearchChatMediaActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as SearchChatMediaFragment

        assertEquals(listOf(image.deliveryId), fragment.adapter.messages.map { it.deliveryId })
    }

    @Test
    fun pickingADayOpensTheChatAtThatDaysFirstMessage() {
        // One message late on the day before, then two on the chosen day at 8 and 20 o'clock; only
        // the 8 o'clock one is that day's first.
        stored(TextChatMessage.newTextMessage("前一天"), day(2026, 12, 1, 20))
        val first = stored(TextChatMessage.newTextMessage("早上好"), day(2026, 12, 2, 8))
        stored(TextChatMessage.newTextMessage("晚上好"), day(2026, 12, 2, 20))

        val intent = startedIntent { SearchChatByCalendarActivity.startActivity(it, peer.id) }
        val activity = Robolectric.buildActivity(SearchChatByCalendarActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as SearchChatByCalendarFragment

        // Noon is passed, so the fragment has to treat any time within the day as the whole day;
        // it returns true when it found a message and started the chat.
        assertTrue(fragment.selectDay(day(2026, 12, 2, 12)))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(peer.id, opened.getStringExtra("Identifier"))
        // to_fixed_message_id names the message the chat opens at, here the earliest of the chosen
        // day.
        assertEquals(first.deliveryId, opened.getStringExtra("to_fixed_message_id"))
    }

    @Test
    fun aDayWithoutMessagesOpensNothing() {
        stored(TextChatMessage.newTextMessage("早上好"), day(2026, 12, 2, 8))

        val intent = startedIntent { SearchChatByCalendarActivity.startActivity(it, peer.id) }
        val activity = Robolectric.buildActivity(SearchChatByCalendarActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as SearchChatByCalendarFragment

        // A day with no message makes selectDay return false and start no activity.
        assertFalse(fragment.selectDay(day(2026, 12, 5, 12)))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun typingInTheSearchScreenListsTheMatchesAndOpensOne() {
        stored(TextChatMessage.newTextMessage("午饭吃什么"), day(2026, 12, 2, 9))
        val match = stored(TextChatMessage.newTextMessage("周五开会"), day(2026, 12, 3, 9))

        val intent = startedIntent { SearchChatContentActivity.startActivity(it, peer.id) }
        val activity = Robolectric.buildActivity(SearchChatContentActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as SearchChatContentFragment
        val list = activity.findViewById<RecyclerView>(R.id.rv_searched_list)

        // Setting the text triggers the search with no button press, and the list shows the one
        // match.
        activity.findViewById<EditText>(R.id.et_search_content).setText("开会")
        assertEquals(listOf(match.deliveryId), fragment.adapter.messages.map { it.deliveryId })
        assertEquals(View.VISIBLE, list.visibility)

        // Measuring and laying out the list makes the first row's view holder exist, so it can be
        // clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // Clicking a result opens the chat at that message.
        assertEquals(match.deliveryId, opened.getStringExtra("to_fixed_message_id"))

        // A query with no match empties the list and shows ll_no_result.
        activity.findViewById<EditText>(R.id.et_search_content).setText("没有的内容")
        assertTrue(fragment.adapter.messages.isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_result).visibility)
    }
}
