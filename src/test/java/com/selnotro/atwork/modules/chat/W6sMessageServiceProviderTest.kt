package com.selnotro.atwork.modules.chat

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage
import com.selnotro.atwork.infrastructure.newmessage.spi.DefaultMessageServiceProvider
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's message service provider, as the message model finds it. */
@RunWith(RobolectricTestRunner::class)
class W6sMessageServiceProviderTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this message is new each time. The queue it
     * joins is a singleton and outlives the instance.
     */
    private val message = TextChatMessage.newTextMessage("你好")

    @Before
    fun login() {
        // Sets the signed-in user directly rather than through a server sign-in.
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d"; mName = "我" })
    }

    @After
    fun clear() {
        SendMessageDataWrap.getInstance().removeChatSendingMessage(message)
    }

    @Test
    fun theModelUsesTheAppsProvider() {
        assertTrue(DefaultMessageServiceProvider.getInstance() is W6sMessageServiceProvider)
    }

    @Test
    fun aMessageIsSendingWhileItIsInTheSendingQueue() {
        val provider = DefaultMessageServiceProvider.getInstance()
        // A status of Sending alone is not enough. isSending stays false until the message is also
        // in SendMessageDataWrap's sending queue.
        message.chatStatus = ChatStatus.Sending
        assertFalse(provider.isSending(message))
        SendMessageDataWrap.getInstance().addChatSendingMessage(message)
        assertTrue(provider.isSending(message))
    }

    @Test
    fun aRecalledTodoShowsAsASystemNotice() {
        val todo = DiscussionTodoMessage().apply {
            operation = DiscussionTodoMessage.OPERATION_RECALL
            from = "lina"
            to = "group1"
            deliveryId = "todo-msg-1"
            todo.keeper.userId = "lina"
            todo.keeper.name = "李娜"
        }
        val shown = DefaultMessageServiceProvider.getInstance().transformChatMessage(todo) as SystemChatMessage
        assertEquals(context.getString(R.string.discussion_has_been_recall, "李娜"), shown.content)
        assertEquals("todo-msg-1", shown.deliveryId)
    }
}
