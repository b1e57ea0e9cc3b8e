/*
 * Tests the quote shown above a reply. generateMessageReferencingViewHolder builds a holder whose
 * vCore is picked by the quoted message's kind, and whose vRoot shows the author and a summary.
 * generateMessageReferencingViewCore builds just that core view. Each test marks the message as
 * coming from a webhook, so the author shown is the name the message carries.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.app.Application
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A quoted message above a reply: who wrote it and what it was. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageReferencingViewsTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** A message sent through a webhook: its author is the name it carries. */
    private fun <T : ChatPostMessage> fromWebhook(message: T): T = message.apply { mFromType = ParticipantType.Webhook; mMyName = "构建通知" }

    @Test
    fun aQuotedTextShowsItsAuthorAndText() {
        // The holder's root shows the author line first and then the quoted text.
        val holder = generateMessageReferencingViewHolder(app, fromWebhook(TextChatMessage().apply { text = "构建完成" }))

        assertTrue(holder.vCore is TextMessageReferencingView)
        assertEquals(listOf("构建通知", "构建完成"), visibleTexts(holder.vRoot))
    }

    @Test
    fun eachQuotedKindIsSummedUpInOneLine() {
        // Only the core views are built here, and their last visible text is the one-line summary.
        val file = generateMessageReferencingViewCore(app, fromWebhook(FileTransferChatMessage().apply { name = "报表.xlsx" }))
        val voice = generateMessageReferencingViewCore(app, fromWebhook(VoiceChatMessage().apply { duration = 12 }))

        assertTrue(file is FileMessageReferencingView)
        assertEquals("[文件]报表.xlsx", visibleTexts(file).last())
        // The voice summary shows its duration of 12 followed by a double quote.
        assertEquals("[语音] 12\"", visibleTexts(voice).last())
    }

    @Test
    fun aQuotedLinkWithoutTitleShowsItsAddress() {
        // shareType is stored as the enum name as a string, so the Link type is set through
        // toString().
        val link = fromWebhook(ShareChatMessage().apply { shareType = ShareChatMessage.ShareType.Link.toString(); content.url = "https://example.org/a" })

        val view = generateMessageReferencingViewCore(app, link)

        assertTrue(view is ShareLinkMessageReferencingView)
        // With no title set, the summary line falls back to the link's address.
        assertEquals("https://example.org/a", visibleTexts(view).last())
    }
}
