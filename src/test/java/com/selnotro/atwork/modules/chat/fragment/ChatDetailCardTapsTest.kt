/*
 * Taps views inside single chat cards and checks where each tap leads. Most tests build one
 * message, show it as the only row with the inherited openChatShowing, tap a named view inside
 * rowAt(0), then read the Intent recorded for the next activity start. The red envelope test
 * instead runs a real give flow against the test server as the other user. It then signs back in,
 * parses the message the server stored and shows that. The tags test sends the broadcast a tags
 * icon would send, and checks that a popup fragment is added.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJson
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.redPacket.LeftRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.discussion.component.UserTagsBottomPopup
import com.selnotro.atwork.modules.discussion.util.UserTagCarrier
import com.selnotro.atwork.modules.task.activity.TaskDetailActivity
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeDetailActivity
import com.selnotro.atwork.modules.wallet_1.service.giveRedPacketFlow
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** Taps on the cards of the chat with 李娜: a task, a red envelope she gave, a read protected message, a quote, member tags. */
@RunWith(RobolectricTestRunner::class)
class ChatDetailCardTapsTest : ChatTestBase() {

    @Test
    fun aTaskCardOpensTheTask() {
        val task = TaskTypeMessage.getTaskTypeMessageFromJson(mapOf(
            "body" to mapOf("task_id" to "t-1", "task_topic" to "整理周报", "task_operation" to "add", "task_expire_time" to 99990000000L, "task_keeper_name" to "我")
        )).sent(true, 1000)
        val fragment = openChatShowing(task)

        // The tap goes to the expire-time view, not to the row itself.
        fragment.rowAt(0).findViewById<View>(R.id.tv_expire).performClick()

        val started = fragment.requireActivity().nextStarted()!!
        assertEquals(TaskDetailActivity::class.java.name, started.component!!.className)
        assertEquals("t-1", started.getStringExtra("TODO_ID"))
    }

    @Test
    fun aReceivedEnvelopeShowsAsItsCardAndATapGrabsAShareThenOpensTheDetail() {
        // 李娜 gives one (a test's own call gives her the balance for it)
        server.store().area<Long>("wallet.balances")[lina.id] = 10_000L
        // Signing in as "lina" makes the give flow below run as the giver.
        signInAs(server, "lina")
        val given = runBlocking {
            // A single identical-type packet is given into the user conversation with me.id, in
            // the store's domain. first() takes the flow's first emitted result.
            context.giveRedPacketFlow(AssetsGiveRedPacketsRequestJson(
                AssetsGiveRedPacketsRequestJson.Conversation(me.id, "user", server.store().domainId),
                500, 1, RedEnvelopeType.identical_red_packet, "恭喜发财", null, emptyMap())).first()
        }
        // Signing back in as the default user means the chat opens on the receiver's side, and the
        // grab is made by that user.
        signInAs(server)
        // the envelope's message, as the stand-in posted it into the chat
        val envelope = server.store().area<List<JsonObject>>("chat.messages").values.flatten()
            .map { PostTypeMessageParser.parse(it.toString()) }.filterIsInstance<RedEnvelopeChatMessage>().single()
        // Links the two halves: the message found in the chat carries the same redPacketId as the
        // give response.
        assertEquals(given.redPacket!!.redPacketId, envelope.redPacketId)
        val fragment = openChatShowing(envelope)
        val card = fragment.rowAt(0) as LeftRedEnvelopeChatItemView

        card.findViewById<View>(R.id.ll_chat_left_content).performClick()

        var started: Intent? = null
        // The grab runs asynchronously. idleUntil keeps polling until an activity start is
        // recorded, and captures that Intent.
        idleUntil { fragment.requireActivity().nextStarted()?.also { started = it } != null }
        assertEquals(RedEnvelopeDetailActivity::class.java.name, started!!.component!!.className)
        // the share went to the login user, whose detail opens
        val opened = started!!.getParcelableExtra<com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket>("red_packet_detail_info")!!
        // A non-null self means the detail holds the login user's own share. The detail is fetched
        // again from the server below to confirm the grab happened there too.
        assertNotNull(opened.self)
        assertNotNull(runBlocking { com.selnotro.atwork.modules.wallet_1.service.getRedPacketsDetailFlow(context, envelope.redPacketId).first() }.redPacket!!.self)
    }

    @Test
    fun aReadProtectedMessageOpensItsContent() {
        val inner = TextChatMessage.newTextMessage("工资条").sent(false, 1000)
        // The protected message wraps the inner text and is addressed to me.id. It is marked as
        // received from "lina" with status Sended and check status CHECK, and built with delivery
        // id "tap-2000" at time 2000.
        val protected = TfaChatMessage.newBuilder().setTfaMessage(inner).setTo(me.id).setToType(ParticipantType.User).build("tap-2000", 2000).apply {
            from = lina.id
            mFromType = ParticipantType.User
            chatSendType = ChatSendType.RECEIVER
            chatStatus = ChatStatus.Sended
            mCheck = CheckStatus.CHECK.value
        }
        val fragment = openChatShowing(protected)
        // read before (the password was checked)
        (fragment.messages.single() as TfaChatMessage).mCheck = CheckStatus.CHECK.value

        // The tap on the left text content must open the content detail. The extra it carries is
        // the inner TextChatMessage, not the wrapper.
        fragment.rowAt(0).findViewById<View>(R.id.chat_left_text_content).performClick()

        val started = fragment.requireActivity().nextStarted()!!
        assertEquals(MsgContentDetailActivity::class.java.name, started.component!!.className)
        assertEquals("工资条", (started.getSerializableExtra(MsgContentDetailActivity.DATA_MESSAGE) as TextChatMessage).text)
    }

    @Test
    fun aQuoteOfAMessageNotLoadedOpensItsText() {
        val quoted = TextChatMessage.newTextMessage("周五前交周报").sent(false, 1000)
        // Only the reply is shown, so the quoted message is not in the loaded list. The tap on the
        // quote therefore has to open the content detail activity.
        val reply = ReferenceMessage.newReferenceMessage(quoted, "收到").sent(true, 2000)
        val fragment = openChatShowing(reply)

        val card = (fragment.rowAt(0) as com.selnotro.atwork.modules.chat.component.chat.RightCardChatItemView).card
            as com.selnotro.atwork.modules.chat.component.chat.ReferenceChatCardView
        // llReference is the quote area of the reply card.
        card.llReference.performClick()

        val started = fragment.requireActivity().nextStarted()!!
        assertEquals(MsgContentDetailActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun aMembersTagsIconShowsTheirTags() {
        val fragment = openChatShowing(TextChatMessage.newTextMessage("你好").sent(false, 1000))

        // what a member's tags icon sends (ChatItemTagUI)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("BROADCAST_ACTION_SHOW_USER_TAG")
            .putExtra("INTENT_DISCUSSION_USER_TAG_CARRIER", UserTagCarrier("d-1", lina.id)))
        // Idling lets the local broadcast receiver run and its fragment transaction commit before
        // the lookup by tag.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()

        // The tags popup is added to the chat fragment's child fragment manager under the tag
        // "user_tags".
        assertTrue(fragment.childFragmentManager.findFragmentByTag("user_tags") is UserTagsBottomPopup)
    }
}
