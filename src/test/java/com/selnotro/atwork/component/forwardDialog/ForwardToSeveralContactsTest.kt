/*
 * Calls `SelectToHandleActionService.createDiscussionOrSendMessage` directly, without the dialog,
 * after signing the demo user in against a fresh stub server. It then reads the results from the
 * store: discussions through `DiscussionArea`, and sent messages from the "chat.messages" area.
 * With two contacts, the test expects one new discussion that gets both messages. With one
 * contact, it expects no discussion and a single message addressed to the user.
 */
package com.selnotro.atwork.component.forwardDialog

import android.app.Application
import android.content.Context
import com.google.gson.JsonObject
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.service.SelectToHandleActionService
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer

/** What the forward dialog does on confirm when a group is wanted: two or more contacts get a new group, one gets the message directly. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForwardToSeveralContactsTest {

    private lateinit var server: StubServer
    /**
     * This getter fetches the application on every use instead of storing it.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Each contact is a user session carrying the store's domain id.
     */
    private fun contact(user: Store.User) = Session(user.id, SessionType.User).apply {
        name = user.name
        mDomainId = server.store().domainId
    }

    /**
     * Messages are stored in per-key lists; flattening gives one list to count and inspect.
     */
    private fun sent() = server.store().area<List<JsonObject>>("chat.messages").values.flatten()

    @Test
    fun twoContactsGetANewGroupWithTheMessageAndTheNote() {
        val li = server.store().userByLoginName("lina")
        val wang = server.store().userByLoginName("wangfang")
        SelectToHandleActionService.createDiscussionOrSendMessage(
            context, listOf(TextChatMessage.newTextMessage("周五下午三点评审")), listOf(contact(li), contact(wang)), "请准时参加"
        )
        idleUntil { sent().size == 2 }
        // `single()` fails unless exactly one discussion was created.
        val group = DiscussionArea.discussions(server.store()).values.single()
        // With the owner's id removed, the remaining member ids must be exactly the two contacts.
        assertEquals(setOf(li.id, wang.id), group.members.keys - group.ownerId)
        // Both messages go to the new discussion's id, not to either user.
        assertEquals(listOf(group.id, group.id), sent().map { it.get("to").asString })
        assertEquals(listOf("周五下午三点评审", "请准时参加"), sent().map { it.getAsJsonObject("body").get("content").asString })
    }

    @Test
    fun oneContactGetsTheMessageWithoutAGroup() {
        val li = server.store().userByLoginName("lina")
        SelectToHandleActionService.createDiscussionOrSendMessage(
            context, listOf(TextChatMessage.newTextMessage("收到")), listOf(contact(li)), ""
        )
        idleUntil { sent().size == 1 }
        assertEquals(li.id, sent().single().get("to").asString)
        // No discussion may exist after sending to one contact.
        assertEquals(0, DiscussionArea.discussions(server.store()).size)
    }
}
