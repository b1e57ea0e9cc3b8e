package com.selnotro.atwork.modules.chat.component.chat

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.modules.chat.component.chat.definition.ITodoChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.TodoChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.DiscussionArea
import stubserver.StubServer

/** The todo bar under a group note in the chat: set or not, for the group's owner. */
@RunWith(RobolectricTestRunner::class)
class TodoBarTest {

    /**
     * The stub server starts from the property initializer, so each test instance starts its own,
     * and tearDown stops it.
     */
    private val server: StubServer = startStubServer()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun tearDown() {
        server.stop()
    }

    /** The bar's views, as a chat item hands them to its presenter. */
    private inner class Bar : LinearLayout(activity), ITodoChatView {
        val layout = LinearLayout(activity)
        val label = TextView(activity)
        val analyse = View(activity)
        override fun vTodoLayout(): View = layout
        override fun tvTodo() = label
        override fun tvTodoAnalyse() = analyse
    }

    @Test
    fun theOwnerSeesWhetherANoteIsATodo() {
        val me = signInAs(server)
        val lina = server.store().userByLoginName("lina")
        val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
        val note = DiscussionNoteMessage().apply {
            deliveryId = "note-msg-1"
            from = lina.id
            to = group.id
            mFromType = ParticipantType.User
            mToType = ParticipantType.Discussion
            title = "周报"
        }
        DiscussionTodoManager.dbInsertOrUpdateTodoCheckSyncLocalSync(group.id, Todo().apply {
            todoId.id = "todo-1"
            relationDeliveryId = "another-msg"
        })
        val bar = Bar()
        val presenter = TodoChatViewRefreshUIPresenter(bar)

        presenter.refreshItemView(note)
        // The presenter fills the label after refreshItemView returns, so the test waits until the
        // label is filled before checking it.
        idleUntil { bar.label.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.discussion_set_todo), bar.label.text.toString())
        assertEquals(View.GONE, bar.layout.visibility)

        DiscussionTodoManager.dbInsertOrUpdateTodoCheckSyncLocalSync(group.id, Todo().apply {
            todoId.id = "todo-2"
            relationDeliveryId = note.deliveryId
        })
        presenter.refreshItemView(note)
        idleUntil { bar.label.text.toString() == activity.getString(R.string.discussion_todo_has_set) }
        assertEquals(View.VISIBLE, bar.layout.visibility)
        assertEquals(View.VISIBLE, bar.analyse.visibility)
    }
}
