/*
 * Robolectric tests check that each card message kind is drawn in the chat by its own card view,
 * and that taps on cards open the right screen. Each test builds messages and passes them through
 * `sent`. Its boolean picks the side: false gives a left (received) row, true gives a right (own)
 * row, as the casts show. Its number is a delivery time. `openChatShowing` then opens the chat,
 * and `rowAt` returns rows in delivery-time order, so times 1000, 2000… map to positions 0, 1….
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.reference.TextMessageReferencingView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.fragment.ChatTestBase
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

/** Card messages of the chat: files, images, voices, links, replies quoting a message, task cards. */
@RunWith(RobolectricTestRunner::class)
class ChatCardsTest : ChatTestBase() {

    @Test
    fun filesImagesVoicesAndLinksAreShownByTheirCards() {
        // Only a media id is set and there is no local copy, so the card is expected to say the
        // file is not downloaded.
        val file = FileTransferChatMessage().apply { name = "周报.pdf"; size = 2048; mediaId = "m-file" }.sent(false, 1000)
        val image = ImageChatMessage().apply { mediaId = "m-image" }.sent(true, 2000)
        val voice = VoiceChatMessage().apply { duration = 12; mediaId = "m-voice" }.sent(false, 3000)
        val link = ShareChatMessage().apply {
            // The share type is stored as the enum's string form, and the link kind selects the
            // link card.
            shareType = ShareChatMessage.ShareType.Link.toString()
            content.title = "季度计划"
            content.url = "https://example.org/plan"
        }.sent(true, 4000)

        // Delivery times 1000 to 4000 put file, image, voice and link at rows 0 to 3.
        val fragment = openChatShowing(file, image, voice, link)

        // Row 0 is a left row because the file was sent with false. Its `card` property holds the
        // inner card view, cast to the expected type.
        val fileCard = (fragment.rowAt(0) as LeftCardChatItemView).card as FileChatCardView
        assertEquals("周报.pdf", fileCard.fileItemView.tvFileName.text.toString())
        assertEquals(fragment.getString(R.string.chat_file_not_downloaded), fileCard.fileItemView.tvFileStatus.text.toString())
        assertTrue((fragment.rowAt(1) as RightCardChatItemView).card is ImageChatCardView)
        val voiceCard = (fragment.rowAt(2) as LeftCardChatItemView).card as VoiceChatCardView
        // A duration of 12 is shown as the number followed by a double-quote mark.
        assertEquals("12\"", voiceCard.tvDuration.text.toString())
        val linkRow = fragment.rowAt(3) as RightCardChatItemView
        assertEquals("季度计划", (linkRow.card as ShareLinkChatCardView).tvTitle.text.toString())

        // a tap on the link opens its page, a tap on the file its file dialog
        linkRow.findViewById<View>(R.id.ll_chat_right_content).performClick()
        // The link tap starts its activity at once, so the intent is read right after the click
        // without waiting.
        val opened = fragment.requireActivity().nextStarted()
        assertEquals(WebViewActivity::class.java.name, opened!!.component!!.className)
        fragment.rowAt(0).findViewById<View>(R.id.ll_chat_left_content).performClick()
        // The file dialog appears through a fragment transaction that is not yet committed, so the
        // test polls until the "FILE_STATUS" fragment exists.
        idleUntil { fragment.requireActivity().supportFragmentManager.findFragmentByTag("FILE_STATUS") != null }
        assertTrue(fragment.requireActivity().supportFragmentManager.findFragmentByTag("FILE_STATUS") is FileStatusFragment)
    }

    @Test
    fun aReplyShowsTheMessageItQuotes() {
        val quoted = TextChatMessage.newTextMessage("周五前交周报").sent(false, 1000)
        // The reply is built from the quoted message itself and is sent from the user's side at a
        // later time, so it sits at row 1.
        val reply = ReferenceMessage.newReferenceMessage(quoted, "收到").sent(true, 2000)

        val fragment = openChatShowing(quoted, reply)

        val card = (fragment.rowAt(1) as RightCardChatItemView).card as ReferenceChatCardView
        assertEquals("收到", card.tvReply.text.toString())
        // `llReference` holds several quote layouts, and only the one for the quoted message's
        // kind is visible. `single` fails if none, or more than one, is visible.
        val quote = (0 until card.llReference.childCount).map { card.llReference.getChildAt(it) }.single { it.visibility == View.VISIBLE }
        // Inside the visible quote layout, the child at index 1 is the text quote view that shows
        // the quoted words.
        val quoteView = (quote as android.view.ViewGroup).getChildAt(1) as TextMessageReferencingView
        assertEquals("周五前交周报", quoteView.binding.tvContent.text.toString())
    }

    /**
     * Builds a task message from a nested map shaped like its JSON body. The task id is derived
     * from the delivery time, e.g. time 1000 gives "t-1000", so ids differ per message.
     */
    private fun task(expireTime: Long, time: Long): TaskTypeMessage = TaskTypeMessage.getTaskTypeMessageFromJson(mapOf(
        "body" to mapOf("task_id" to "t-$time", "task_topic" to "整理周报", "task_operation" to "add",
            "task_expire_time" to expireTime, "task_keeper_name" to "我")
    )).sent(true, time)

    @Test
    fun aTaskCardShowsItsExpiryInRedOncePast() {
        // 3_600_000 ms is one hour, so this task expired an hour ago. 86_400_000 ms is one day, so
        // the next one expires tomorrow.
        val past = task(System.currentTimeMillis() - 3_600_000, 1000)
        val coming = task(System.currentTimeMillis() + 86_400_000, 2000)
        // This expiry value is expected to hide both expiry views, as the last two assertions
        // check.
        val never = task(99990000000L, 3000)

        val fragment = openChatShowing(past, coming, never)

        val pastExpire = fragment.rowAt(0).findViewById<TextView>(R.id.tv_expire)
        assertEquals(View.VISIBLE, pastExpire.visibility)
        assertEquals(Color.RED, pastExpire.currentTextColor)
        val comingExpire = fragment.rowAt(1).findViewById<TextView>(R.id.tv_expire)
        assertEquals(View.VISIBLE, comingExpire.visibility)
        assertNotEquals(Color.RED, comingExpire.currentTextColor)
        // `takeIf` turns an empty text into null, so this asserts the upcoming expiry text is not
        // empty.
        assertNotNull(comingExpire.text.toString().takeIf { it.isNotEmpty() })
        // an expiry holding 9999 means "no expiry": neither the time nor its prefix are shown
        assertEquals(View.GONE, fragment.rowAt(2).findViewById<TextView>(R.id.tv_expire).visibility)
        assertEquals(View.GONE, fragment.rowAt(2).findViewById<TextView>(R.id.tv_expire_time_pre).visibility)
    }
}
