package com.selnotro.atwork.modules.conversationTab.ui

import android.app.Application
import android.content.Context
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.search.SearchUnionSeparator
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.Store
import stubserver.StubServer

/** The search behind a chat's "files" tab: the chat's file messages whose name holds every typed piece. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationTabFileSearchTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun stored(message: ChatPostMessage, time: Long) {
        message.from = peer.id
        message.to = me.id
        message.deliveryTime = time
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
    }

    private fun search(typed: String): List<ChatPostMessage> {
        var found: List<ChatPostMessage>? = null
        ChatDaoService.getInstance().searchMessagesByMessageType(
            context, "", typed, SearchUnionSeparator.splictSelectParams(typed), peer.id, "FILE"
        ) { code, messages -> if (code == 0) found = messages }
        idleUntil { found != null }
        return found!!
    }

    @Test
    fun onlyFilesWhoseNameHoldsEveryPieceAreFound() {
        stored(FileTransferChatMessage().apply { name = "2026季度报告.pdf" }, 1)
        stored(FileTransferChatMessage().apply { name = "会议纪要.docx" }, 2)
        stored(TextChatMessage.newTextMessage("季度报告写好了"), 3)

        assertEquals(listOf("2026季度报告.pdf", "会议纪要.docx"), search("").map { (it as FileTransferChatMessage).name })
        assertEquals(listOf("2026季度报告.pdf"), search("季度 PDF").map { (it as FileTransferChatMessage).name })
        assertEquals(emptyList<ChatPostMessage>(), search("预算"))
    }
}
