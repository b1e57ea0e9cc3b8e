/*
 * Renders the session list adapter and the chat search results adapter in a plain activity, then
 * checks the texts and views of their rows. show hosts any adapter in a RecyclerView with a
 * vertical LinearLayoutManager and idles the main looper so the first rows get bound. Tests read
 * rows by child index, or by adapter position after scrolling. found builds search results whose
 * message delivery time matches the result time.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.component.SearchMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The rows of the session list and of a chat's search results. */
@RunWith(RobolectricTestRunner::class)
class SessionRowsTest {

    private fun show(adapter: RecyclerView.Adapter<*>): Pair<FragmentActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Idling lets the list lay out and bind its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to list
    }

    @Test
    fun aSessionRowShowsTitleLastMessageAndUnreadCount() {
        // The first session has two unread ids and the current time. The second has nothing unread
        // and a timestamp of 1.
        val sessions = mutableListOf(
            Session("u1", SessionType.User).apply { name = "王芳"; lastMessageText = "明天见"; lastTimestamp = System.currentTimeMillis(); addUnread("m1"); addUnread("m2") },
            Session("u2", SessionType.User).apply { name = "李娜"; lastMessageText = "好的"; lastTimestamp = 1 },
        )
        val (_, list) = show(ChatSessionListAdapter(sessions))

        assertEquals(2, list.childCount)
        val first = visibleTexts(list.getChildAt(0))
        // The two addUnread calls show as '2'. The assert message prints the texts that were
        // found, for the failure report.
        assertTrue(first.toString(), first.containsAll(listOf("王芳", "明天见", "2")))
        // no unread: no count; a plain session list offers no clear/delete buttons
        val second = visibleTexts(list.getChildAt(1))
        assertTrue(second.containsAll(listOf("李娜", "好的")))
        // The delete label is read from resources, so the check follows whatever string the app
        // defines.
        assertTrue(!second.contains("0") && !second.contains(list.context.getString(R.string.delete)))
    }

    /**
     * The same time is set on the result and on its message, so the date grouping and the message
     * agree.
     */
    private fun found(name: String, time: Long, message: com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage) = SearchMessageItemData().apply {
        mName = name
        msgTime = time
        mMessage = message.apply { deliveryTime = time }
    }

    @Test
    fun searchResultsGetADateRowPerDayAndMarkTheKeyword() {
        val today = System.currentTimeMillis()
        // One calendar day back from now, so the results fall on two different days whatever the
        // time of day.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.timeInMillis
        val results = SearchMessageTimeLineList<SearchMessageItemData>()
        results.add(found("王芳", yesterday, TextChatMessage.newTextMessage("周会改到周五")))
        results.add(found("李娜", today, TextChatMessage.newTextMessage("周会资料已发")))
        results.add(found("李娜", today, FileTransferChatMessage().apply { name = "周会纪要.docx"; size = 2048 }))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = SearchMessageContentAdapter(results, activity.window, activity.supportFragmentManager)
        // The keyword is set before the list is shown, so the first binding already marks it.
        adapter.setKeywords(arrayOf("周会"))
        val (_, list) = show(adapter)

        // a date row, one message, a date row, two messages
        assertEquals(listOf(0, 1, 0, 1, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        assertTrue(list.getChildAt(0) is SearchResultDateItemView)
        val row = list.getChildAt(1) as SearchMessageContentItemView
        assertTrue(visibleTexts(row).containsAll(listOf("王芳", "周会改到周五")))
        // '周会' is the first two characters of '周会改到周五', so one coloured span from 0 to 2 marks it.
        val content = row.findViewById<TextView>(R.id.tv_message_content).text as Spanned
        val marks = content.getSpans(0, content.length, ForegroundColorSpan::class.java)
        assertEquals(1, marks.size)
        assertEquals(0, content.getSpanStart(marks[0]))
        assertEquals(2, content.getSpanEnd(marks[0]))
        // the chat's search rows offer no locate/more buttons
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_func).visibility)
        // a file shows its name, not a text line
        list.scrollToPosition(4)
        shadowOf(Looper.getMainLooper()).idle()
        val file = list.findViewHolderForAdapterPosition(4)!!.itemView as SearchMessageContentItemView
        // A file result shows the file group and hides the text line.
        assertEquals(View.VISIBLE, file.findViewById<View>(R.id.group_file_message_content).visibility)
        assertEquals(View.GONE, file.findViewById<View>(R.id.tv_message_content).visibility)
        assertEquals("周会纪要.docx", file.findViewById<TextView>(R.id.tv_file_name).text.toString())
    }
}
