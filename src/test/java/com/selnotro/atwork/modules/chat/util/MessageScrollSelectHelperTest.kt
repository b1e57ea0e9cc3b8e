/*
 * Tests MessageScrollSelectHelper on a real InterceptRecyclerView inside a Robolectric activity,
 * using four messages of which the second is a system notice. list() builds the view with a
 * minimal adapter and returns it together with the system vibrator, so each test can call the
 * helper directly. Selection is read from the select flags on the messages list. JUnit creates a
 * new test instance for each test, so every test starts with fresh messages.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.component.InterceptRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Selecting messages by scrolling over them in multi-select mode. */
@RunWith(RobolectricTestRunner::class)
class MessageScrollSelectHelperTest {

    /**
     * Index 1 is a system notice, which scrolling must never select.
     */
    private val messages: List<ChatPostMessage> = listOf(
        TextChatMessage.newTextMessage("一"),
        SystemChatMessage(0, "王芳加入了群聊", "a", "b", "d", "d"),
        TextChatMessage.newTextMessage("二"),
        TextChatMessage.newTextMessage("三"),
    )

    private fun list(): Pair<InterceptRecyclerView, Vibrator> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = InterceptRecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // Rows only show their position; the tests just need a real view at each adapter position.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = position.toString()
            }
            override fun getItemCount() = messages.size
        }
        activity.setContentView(list)
        // Idling the looper lets the list lay out, so view holders exist for positions 0 to 3.
        shadowOf(Looper.getMainLooper()).idle()
        return list to activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    @Test
    fun scrollingSelectsTheVisibleMessagesButNotSystemNotices() {
        val (list, vibrator) = list()
        // With the arguments 0, 0 and 3, every selectable message in positions 0 to 3 is expected
        // to end up selected.
        MessageScrollSelectHelper.selectedMessage(0, 0, 3, messages, list, vibrator, false)

        assertEquals(listOf(true, false, true, true), messages.map { it.select })
        // The skipped notice row is drawn at half opacity, while a selected row keeps full
        // opacity.
        assertEquals(0.5f, list.findViewHolderForAdapterPosition(1)!!.itemView.alpha)
        assertEquals(1f, list.findViewHolderForAdapterPosition(2)!!.itemView.alpha)
    }

    @Test
    fun aMessageUnselectedByHandStaysUnselected() {
        val (list, vibrator) = list()
        // Index 2 is marked as unselected by hand, so scrolling over it must leave it off while
        // index 3 is still selected.
        messages[2].hasUnselectByManual = true
        MessageScrollSelectHelper.selectedMessage(0, 0, 3, messages, list, vibrator, false)
        assertFalse(messages[2].select)
        assertTrue(messages[3].select)
    }

    @Test
    fun scrollingBackUnselectsWhatWasPassed() {
        val (list, vibrator) = list()
        MessageScrollSelectHelper.selectedMessage(0, 0, 3, messages, list, vibrator, false)
        // the first visible message moved from 0 to 2: 0..2 are let go
        MessageScrollSelectHelper.cancelSelectedMessage(2, 0, messages, list, vibrator)
        // Only index 3, which lies past the released range, keeps its selection.
        assertEquals(listOf(false, false, false, true), messages.map { it.select })
    }
}
