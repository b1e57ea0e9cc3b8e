package com.selnotro.atwork.modules.chat.component.chat

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The tag row beside a sender's name in a chat item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatItemTagUITest {

    private val row = LinearLayout(RuntimeEnvironment.getApplication())

    @Test
    fun tagsLoadedForAnEarlierMessageAreDropped() {
        var deliver: ((List<RefreshTag>) -> Unit)? = null
        refreshTagViews(row, RefreshTagViewCarrier("msg-1", mutableListOf()), { deliver = it })
        // hidden while the tags of a newly shown message load
        assertEquals(View.GONE, row.visibility)

        // the recycled row shows another message before the first one's tags arrive
        refreshTagViews(row, RefreshTagViewCarrier("msg-2", mutableListOf()), listOf(RefreshTag("机器人")))
        deliver!!.invoke(listOf(RefreshTag("管理员"), RefreshTag("群主")))

        assertEquals(listOf("机器人"), visibleTexts(row))
    }

    @Test
    fun noTagShowsWithoutRoomForIt() {
        val carrier = RefreshTagViewCarrier("msg-1", mutableListOf()).apply { widthRemain = 10 }
        refreshTagViews(row, carrier, listOf(RefreshTag("管理员")))
        assertEquals(emptyList<String>(), visibleTexts(row))

        refreshTagViews(row, RefreshTagViewCarrier("msg-1", carrier.tvTagList), emptyList())
        assertEquals(View.GONE, row.visibility)
    }
}
