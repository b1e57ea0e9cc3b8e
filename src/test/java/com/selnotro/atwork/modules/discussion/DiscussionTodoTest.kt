package com.selnotro.atwork.modules.discussion

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager
import com.selnotro.atwork.modules.discussion.manager.receiveDiscussionTodoMessage
import com.velbevan.db.service.repository.DiscussionTodoRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.selnotro.atwork.idleUntil

/** Discussion to-dos: received as TODO notifications, listed, made ready and finished on the device. */
@RunWith(RobolectricTestRunner::class)
class DiscussionTodoTest {

    private val support = DiscussionTestSupport()
    /**
     * A getter, so it always reads the group id of the current support object.
     */
    private val chatId get() = support.discussion.id

    @Before
    fun clear() {
        DiscussionTodoManager.todoCacheData.clear()
        DiscussionTodoManager.dbDeleteTodosSync(chatId, DiscussionTodoRepository.queryLocalTodos(chatId).map { it.todoId.id })
    }

    @After
    fun tearDown() = support.server.stop()

    private fun todoNotify(operation: String, todoId: String, sourceId: String, keeperId: String): DiscussionTodoMessage {
        val json = """{"type":"NOTIFY","body_type":"TODO","id":"n-$todoId-$operation","delivery_time":1000,
            "from":"${support.lina.id}","to":"$chatId","to_type":"DISCUSSION",
            "body":{"operation":"$operation","operator":{"participant_id":"${support.lina.id}","name":"李娜","operation_time":2000},
            "todo":{"todo_id":{"id":"$todoId"},"relation_delivery_id":"msg-$todoId","content":"交周报",
            "source":{"source_id":"$sourceId","source_type":"note","source_content":"周报"},
            "keeper":{"user_id":"$keeperId","name":"李娜"}}}}"""
        return PostTypeMessageParser.parse(json) as DiscussionTodoMessage
    }

    private fun displayed(): List<String> {
        var todos: List<Todo>? = null
        DiscussionTodoManager.queryLocalDisplayTodos(support.context, chatId, object : DiscussionTodoManager.OnQueryLocalTodosListener {
            override fun onQueryComplete(todos2: ArrayList<Todo>) { todos = todos2 }
        })
        idleUntil { todos != null }
        return todos!!.map { it.todoId.id }
    }

    @Test
    fun aReceivedTodoIsListedMadeReadyAndFinished() {
        receiveDiscussionTodoMessage(support.context, todoNotify("add", "t1", "note-1", support.lina.id), true)
        assertEquals(listOf("t1"), displayed())

        DiscussionTodoManager.checkUpdateTodoReadyToDone(chatId, "note-1")
        // The update runs asynchronously, so the test polls the stored operation type.
        idleUntil { DiscussionTodoRepository.queryTodoByTodoId(chatId, "t1")?.operationType == Todo.OPERATION_READY_TO_DONE }

        var finished = false
        DiscussionTodoManager.updateTodoOperationType(chatId, "t1", Todo.OPERATION_DONE) { finished = true }
        idleUntil { finished }
        assertEquals(emptyList<String>(), displayed())
    }

    @Test
    fun aRecalledTodoIsRemoved() {
        receiveDiscussionTodoMessage(support.context, todoNotify("add", "t2", "note-2", support.lina.id), true)
        receiveDiscussionTodoMessage(support.context, todoNotify("recall", "t2", "note-2", support.lina.id), true)
        assertNull(DiscussionTodoRepository.queryTodoByTodoId(chatId, "t2"))
    }

    @Test(expected = IllegalStateException::class)
    fun theFastQueryNeedsTheChatLoadedFirst() {
        DiscussionTodoManager.queryTodoFast(chatId, "msg-t1")
    }

    @Test
    fun aNoticeTodoRequestPointsAtTheDiscussion() {
        val notice = DiscussionNoticeMessage().apply { deliveryId = "notice-1"; content = "明天放假"; to = chatId }
        // For a notice, the source id is the discussion's id rather than the notice's delivery id,
        // the source content is the notice text, and metaData carries body_type NOTICE.
        val request = DiscussionTodoManager.makeDiscussionTodoReq(chatId, notice, "notice")
        assertEquals(chatId, request.source.sourceId)
        assertEquals("明天放假", request.source.sourceContent)
        assertTrue(request.source.metaData.any { it["name"] == "body_type" && it["value"] == "NOTICE" })
    }
}
