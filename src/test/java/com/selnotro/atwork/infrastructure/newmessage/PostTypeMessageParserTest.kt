/*
 * Serialises chat messages with toJsonString and parses them back with PostTypeMessageParser. Each
 * test checks that the parser picks the right message class and keeps the fields the test set.
 * Quotes, TFA wrappers, shared locations and undo events each check that a nested or typed body
 * comes back as its own class. One test covers equality by delivery id and ordering by delivery
 * time.
 */
package com.selnotro.atwork.infrastructure.newmessage

import android.app.Application
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostTypeMessageParserTest {

    /**
     * Every message gets the same sender, discussion target and domain, so tests differ only in
     * content and in fields set afterwards.
     */
    private fun text(content: String) = TextChatMessage.newTextMessage(content).apply {
        from = "u1"
        mFromDomain = "d1"
        to = "g1"
        mToDomain = "d1"
        mToType = ParticipantType.Discussion
        mMyName = "Alice"
    }

    @Test
    fun aTextMessageComesBackFromItsJsonAsTheSameMessage() {
        val sent = text("hello")

        val received = PostTypeMessageParser.parse(sent.toJsonString()) as TextChatMessage

        assertEquals(sent.deliveryId, received.deliveryId)
        assertEquals("hello", received.text)
        assertEquals(ParticipantType.Discussion, received.mToType)
        // A discussion target comes back readable as discussionId, equal to the to value g1.
        assertEquals("g1", received.discussionId)
        assertEquals("Alice", received.mMyName)
    }

    @Test
    fun aQuoteCarriesTheQuotedMessageAsItsOwnType() {
        // The quoted image skips the text helper, so the round trip must keep its delivery id,
        // media id and gif flag.
        val image = ImageChatMessage().apply { mediaId = "m1"; isGif = true }
        val reply = ReferenceMessage.newReferenceMessage(image, "look")

        val received = PostTypeMessageParser.parse(reply.toJsonString()) as ReferenceMessage

        assertEquals("look", received.reply)
        val quoted = received.referencingChatMessage as ImageChatMessage
        assertEquals(image.deliveryId, quoted.deliveryId)
        assertEquals("m1", quoted.mediaId)
        assertTrue(quoted.isGif)
    }

    @Test
    fun aTfaWrapperKeepsTheWrappedMessagesIdAndTime() {
        val inner = text("secret")
        // The wrapper is built with the inner message's delivery id and time, and parsing keeps
        // both on the outer message.
        val tfa = TfaChatMessage.newBuilder().setTfaMessage(inner).setTo("g1").build(inner.deliveryId, inner.deliveryTime)

        val received = PostTypeMessageParser.parse(tfa.toJsonString()) as TfaChatMessage

        assertEquals(inner.deliveryId, received.deliveryId)
        assertEquals(inner.deliveryTime, received.deliveryTime)
        assertEquals("secret", (received.tfaMessage as TextChatMessage).text)
    }

    @Test
    fun aSharedLocationIsReadFromTheBodyAsALocation() {
        val share = ShareChatMessage().apply {
            shareType = ShareChatMessage.ShareType.Loc.toString()
            locationBody = ShareChatMessage.LocationBody().apply { mName = "Office"; mLongitude = 113.3; mLatitude = 23.1 }
        }

        val received = PostTypeMessageParser.parse(share.toJsonString()) as ShareChatMessage

        assertTrue(received.isLocationType)
        // The location is read back from the chat body under share_message as a LocationBody.
        val body = received.chatBody["share_message"] as ShareChatMessage.LocationBody
        assertEquals("Office", body.mName)
        assertEquals(113.3, body.mLongitude, 0.0)
    }

    @Test
    fun messagesAreTheSameMessageByDeliveryIdAndSortByTime() {
        val first = text("a").apply { deliveryTime = 100 }
        val second = text("b").apply { deliveryTime = 50 }
        // The copy shares the first message's delivery id but not its time of 100, and the two
        // still compare equal.
        val copy = text("a").apply { deliveryId = first.deliveryId }

        assertEquals(first, copy)
        // Sorting puts time 50 before time 100, so natural order is ascending delivery time.
        assertEquals(listOf(second, first), mutableListOf<ChatPostMessage>(first, second).sorted())
    }

    @Test
    fun anUndoEventListsTheRecalledMessages() {
        val undo = UndoEventMessage.newUndoEventMessage(listOf("x", "y"))

        val received = PostTypeMessageParser.parse(undo.toJsonString()) as UndoEventMessage

        assertEquals(listOf("x", "y"), received.mEnvIds)
        // isUndo is true for an id in the recalled list, here the second one.
        assertTrue(received.isUndo("y"))
    }
}
