/*
 * Checks the chat file tab for the conversation with lina, using ConversationTabFileActivity's
 * list and ChatDaoService's file search. Messages are written straight into MessageRepository as
 * if lina sent them to the signed-in user, with no server round trip. Then either the tab's
 * RecyclerView adapter or the search callback is read back. setUp clears lina's stored messages
 * before each test, so rows left by an earlier test do not change the counts. Loading and
 * searching answer asynchronously, so every check waits with idleUntil instead of reading once.
 */
package com.selnotro.atwork.modules.conversationTab.ui

import android.content.Context
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.conversationTab.adapter.ConversationTabFileAdapter
import com.selnotro.atwork.modules.conversationTab.ui.activity.ConversationTabFileActivity
import com.selnotro.atwork.modules.search.SearchUnionSeparator
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

/**
 * The chat's file tab (ConversationTabFileActivity, as the "file" tab opens it): its files, and the search behind it
 * (the chat's file messages whose name holds every typed piece).
 */
@RunWith(RobolectricTestRunner::class)
class ConversationTabFileTest {

    private lateinit var server: StubServer
    /**
     * me is the signed-in user; peer is lina, whose id names the conversation that is stored into
     * and searched.
     */
    private lateinit var me: Store.User
    private lateinit var peer: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        // Only the latest 1000 of lina's messages are queried and removed, so a run that leaves
        // more than that would carry the rest into the next test.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Marks the message as sent from peer to me at the given delivery time and inserts it as a
     * one-item batch. The times 1, 2 and 3 fix the order: the search test expects the earliest
     * file first.
     */
    private fun stored(message: ChatPostMessage, time: Long) {
        message.from = peer.id
        message.to = me.id
        message.deliveryTime = time
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The DAO search gets an empty first argument, the raw text, and the text split by
     * SearchUnionSeparator.splictSelectParams. It is limited to peer's chat and the "FILE" type.
     * Only a callback with code 0 sets found, so a failing search leaves found null and idleUntil
     * keeps waiting.
     */
    private fun search(typed: String): List<ChatPostMessage> {
        var found: List<ChatPostMessage>? = null
        ChatDaoService.getInstance().searchMessagesByMessageType(
            context, "", typed, SearchUnionSeparator.splictSelectParams(typed), peer.id, "FILE"
        ) { code, messages -> if (code == 0) found = messages }
        idleUntil { found != null }
        return found!!
    }

    /**
     * The adapter mixes timeline header rows (mIsTimeLine) with file rows. Headers are dropped and
     * every other row is cast to FileTransferChatMessage, so any non-file row would throw a
     * ClassCastException here.
     */
    private fun fileNames(list: RecyclerView): List<String> {
        val adapter = list.adapter as ConversationTabFileAdapter
        return adapter.data.filter { !it.mIsTimeLine }.map { (it.mMessage as FileTransferChatMessage).name }
    }

    @Test
    fun theFileTabListsTheChatsFilesAndFindsOneByName() {
        stored(FileTransferChatMessage().apply { name = "2026季度报告.pdf" }, 1)
        stored(FileTransferChatMessage().apply { name = "会议纪要.docx" }, 2)
        // The text message also contains 季度报告, so it shows that non-file messages are kept out of
        // both the tab and the search.
        stored(TextChatMessage.newTextMessage("季度报告写好了"), 3)

        // A plain FragmentActivity hosts startActivity. The intent it fires is taken with
        // nextStarted and used to build the real screen, so the screen gets the same extras as a
        // real launch.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ConversationTabFileActivity.startActivity(host, peer.id)
        val activity = Robolectric.buildActivity(ConversationTabFileActivity::class.java, host.nextStarted()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_file_list)
        // Two rows are expected: the two files, with the text message never listed.
        idleUntil { fileNames(list).size == 2 }
        assertEquals(setOf("2026季度报告.pdf", "会议纪要.docx"), fileNames(list).toSet())

        // Typing into the search box refilters the shown list. Only 会议纪要.docx holds 纪要.
        activity.findViewById<EditText>(R.id.et_search_content).setText("纪要")
        idleUntil { fileNames(list) == listOf("会议纪要.docx") }
    }

    @Test
    fun onlyFilesWhoseNameHoldsEveryPieceAreFound() {
        stored(FileTransferChatMessage().apply { name = "2026季度报告.pdf" }, 1)
        stored(FileTransferChatMessage().apply { name = "会议纪要.docx" }, 2)
        stored(TextChatMessage.newTextMessage("季度报告写好了"), 3)

        assertEquals(listOf("2026季度报告.pdf", "会议纪要.docx"), search("").map { (it as FileTransferChatMessage).name })
        // "季度 PDF" is split into two pieces, and the .pdf name must hold both. It only matches if
        // letter case is ignored, because the name has lowercase pdf.
        assertEquals(listOf("2026季度报告.pdf"), search("季度 PDF").map { (it as FileTransferChatMessage).name })
        // A search that matches nothing yields an empty list, not null, so found is still set and
        // the wait ends.
        assertEquals(emptyList<ChatPostMessage>(), search("预算"))
    }

    @Test
    fun typingFastListsEachFoundFileOnce() {
        stored(FileTransferChatMessage().apply { name = "会议纪要.docx" }, 1)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ConversationTabFileActivity.startActivity(host, peer.id)
        val activity = Robolectric.buildActivity(ConversationTabFileActivity::class.java, host.nextStarted()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_file_list)
        // Two quick edits start overlapping searches. The assertion below checks that a late
        // answer does not put the same file in the list twice.
        activity.findViewById<EditText>(R.id.et_search_content).setText("纪")
        activity.findViewById<EditText>(R.id.et_search_content).setText("纪要")

        // every search started (the empty first one and one a keystroke) has answered by then
        val settled = System.currentTimeMillis() + 1000
        // The wait is a fixed second of wall time, not a condition, because the fault looked for
        // is an extra row arriving after the first correct list.
        idleUntil { System.currentTimeMillis() > settled }
        assertEquals(listOf("会议纪要.docx"), fileNames(list))
    }
}
