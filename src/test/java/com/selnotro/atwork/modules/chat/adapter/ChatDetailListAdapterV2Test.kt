/*
 * Checks that the chat detail list shows each message type with its own row view. between fills a
 * message's routing fields. openChatShowing pushes the messages into the shared session data,
 * opens the chat on the peer, waits for them and lays the list out so rows exist. Setup starts a
 * stub server, points the API URL at it and signs in as 'me'. Setup and teardown both empty the
 * peer's stored messages and the session cache.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.RightTfaChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

@RunWith(RobolectricTestRunner::class)
class ChatDetailListAdapterV2Test {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val peer = "lina"

    private lateinit var server: StubServer

    @Before
    fun login() {
        // Reactions are told to the server: the stand-in answers them.
        server = StubServer.start()
        // The static API_URL is pointed at this stub server before anything in the chat makes a
        // call.
        AtworkConfig.API_URL = server.apiUrl()
        // 'me' here is the same string between() compares against to choose the send direction.
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d"; mName = "我" })
        // the database and session cache outlive a test in this JVM: start from an empty chat
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @After
    fun clear() {
        server.stop()
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /**
     * Fills the routing fields on any post message and returns the message, so the call can chain
     * after a builder. A message from 'me' is marked SENDER and any other is marked RECEIVER. All
     * are marked Sended, with the given time as the delivery time. For example, between(peer,
     * "me", 1000) is a received message delivered at 1000.
     */
    private fun <T : ChatPostMessage> T.between(from: String, to: String, time: Long): T = apply {
        this.from = from
        this.to = to
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = if (from == "me") ChatSendType.SENDER else ChatSendType.RECEIVER
        chatStatus = ChatStatus.Sended
        deliveryTime = time
    }

    private fun openChatShowing(vararg messages: ChatPostMessage): ChatDetailFragment {
        // The messages are added before the activity opens, so the chat finds them when it loads.
        messages.forEach { ChatSessionDataWrap.getInstance().receiveChatMessage(it, false) }
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        // The wait ends only when the fragment holds as many messages as were given.
        idleUntil { fragment.messages.size == messages.size }
        // The list is measured and laid out by hand so its rows get bound. rowAt's !! fails for a
        // position that has no holder.
        fragment.layOut()
        return fragment
    }

    private fun ChatDetailFragment.layOut() {
        // A fixed size of 1080 by 4000 pixels, both EXACTLY, gives the rows in this test room to
        // be bound together.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 4000)
    }

    private fun ChatDetailFragment.rowAt(position: Int): View = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun eachMessageTypeIsShownByItsItemView() {
        // The messages carry delivery times 1000, 2000 and 3000, and the rows are checked in that
        // order.
        val notice = CalendarTextMessage().between(peer, "me", 1000).apply { content = "周会 10:00 开始" }
        // The protected message wraps a text message and is built for the peer. between then marks
        // it as sent by 'me' at 2000.
        val protected = TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("工资单")).setTo(peer)
            .setToType(ParticipantType.User).build("tfa-1", 2000).between("me", peer, 2000)
        val text = TextChatMessage.newTextMessage("好的").between(peer, "me", 3000)

        val fragment = openChatShowing(notice, protected, text)

        val calendarRow = fragment.rowAt(0) as LeftCalendarTextItemView
        assertEquals("周会 10:00 开始", calendarRow.findViewById<TextView>(R.id.chat_left_text_content).text.toString())
        val tfaRow = fragment.rowAt(1) as RightTfaChatItemView
        // On this sent row with status Sended, the send status view is hidden.
        assertEquals(View.GONE, tfaRow.findViewById<ChatSendStatusView>(R.id.chat_right_text_send_status).visibility)
        // The row for a plain text message is itself a TextView.
        assertEquals("好的", (fragment.rowAt(2) as TextView).text.toString())
    }
}
