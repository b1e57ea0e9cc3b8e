/*
 * Tests rows of a merged message's detail. A row for a message its reader may not see shows the
 * sender's name and a no-permission notice in place of the text. A shared link's content view puts
 * the title above the address. Without a title, it shows the address as the title and leaves the
 * content empty.
 */
package com.selnotro.atwork.modules.chat.component.multipart

import android.app.Application
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageNoPermissionTextView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia.MultipartMessageDetailShareLinkContentView
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Rows of a merged (forwarded) message's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MultipartMessageDetailRowsTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun aRowShowsItsSenderAndWhatItsContentShows() {
        val row = MultipartMessageNoPermissionTextView(app)

        // mMyName provides the sender name the row shows first.
        row.refresh(TextChatMessage().apply { text = "季度报表"; mMyName = "李娜"; deliveryTime = System.currentTimeMillis() })

        val texts = visibleTexts(row)
        assertEquals("李娜", texts.first())
        // the item is one its reader may not see: its text stays hidden
        assertTrue(texts.contains(app.getString(R.string.message_no_permission)))
        // The original text must not appear anywhere among the visible texts.
        assertTrue("季度报表" !in texts)
    }

    @Test
    fun aSharedLinkShowsItsTitleAboveItsAddress() {
        val view = MultipartMessageDetailShareLinkContentView(app)

        view.refreshUI(ShareChatMessage().apply { content.title = "发布说明"; content.url = "https://example.org/notes" })

        assertEquals("发布说明", view.binding.tvTitle.text.toString())
        assertEquals("https://example.org/notes", view.binding.tvContent.text.toString())
    }

    @Test
    fun aSharedLinkWithoutTitleShowsItsAddressAsTitle() {
        val view = MultipartMessageDetailShareLinkContentView(app)

        // No title is set, so the view must fall back to the address.
        view.refreshUI(ShareChatMessage().apply { content.url = "https://example.org/notes" })

        assertEquals("https://example.org/notes", view.binding.tvTitle.text.toString())
        // With the address moved up into the title, the content line is left empty.
        assertEquals("", view.binding.tvContent.text.toString())
    }
}
