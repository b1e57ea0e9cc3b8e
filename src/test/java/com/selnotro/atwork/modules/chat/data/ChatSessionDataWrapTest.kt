/*
 * Feeds text messages straight into the ChatSessionDataWrap singleton and checks the session it
 * returns. The login user "me", set in @Before, decides direction: the session is always the other
 * party's. Only a received message counts as unread. The first test also checks that the message
 * is stored in MessageRepository under that session. The @After clears the singleton, so sessions
 * do not carry from one test to the next.
 */
package com.selnotro.atwork.modules.chat.data

import org.robolectric.RuntimeEnvironment
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatSessionDataWrapTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d" })
    }

    @After
    fun clear() {
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /**
     * Builds a user-to-user text message. Whether it counts as the user's own is set by
     * chatSendType (SENDER or RECEIVER), separately from from and to.
     */
    private fun message(from: String, to: String, text: String, mine: Boolean) = TextChatMessage.newTextMessage(text).apply {
        this.from = from
        this.to = to
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = if (mine) ChatSendType.SENDER else ChatSendType.RECEIVER
    }

    @Test
    fun aMessageFromSomeoneElseOpensTheirSessionUnread() {
        val received = message("lina", "me", "你好", mine = false)
        val session = ChatSessionDataWrap.getInstance().receiveChatMessage(received)

        assertEquals("lina", session.identifier)
        assertEquals(SessionType.User, session.type)
        assertEquals("你好", session.lastMessageText)
        assertEquals(1, session.unread)
        // The received message can be found in the repository under the sender's identifier and
        // its own deliveryId.
        assertNotNull(MessageRepository.getInstance().queryMessage(context, "lina", received.deliveryId))
    }

    @Test
    fun anOwnMessageIsNotUnread() {
        val session = ChatSessionDataWrap.getInstance().receiveChatMessage(message("me", "lina", "收到", mine = true))

        // An own message addressed to "lina" still opens the session of "lina", and that session
        // has no unread messages.
        assertEquals("lina", session.identifier)
        assertEquals(0, session.unread)
    }
}
