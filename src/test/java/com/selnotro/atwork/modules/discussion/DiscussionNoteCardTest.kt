package com.selnotro.atwork.modules.discussion

import android.content.Intent
import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.LeftCardChatItemView
import com.selnotro.atwork.modules.chat.component.chat.NoteChatCardView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.service.RoamingMessageService
import com.selnotro.atwork.modules.discussion.activity.DiscussionNoteActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager
import com.selnotro.atwork.modules.discussion.manager.remoteCreateDiscussionNoteSync
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.visibleTexts
import com.w6s.model.discussion.DiscussionNote
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A note 李娜 starts in the group reaches 张伟's group chat as its card (with the owner's todo bar), and a tap opens it to take part. */
@RunWith(RobolectricTestRunner::class)
class DiscussionNoteCardTest {

    private val support = DiscussionTestSupport()
    /**
     * Every chat controller the test builds is kept here, so tearDown can take each one through
     * its lifecycle to destroy.
     */
    private val chats = ArrayList<org.robolectric.android.controller.ActivityController<ChatDetailActivity>>()

    @After
    fun tearDown() {
        chats.forEach { it.pause().stop().destroy() }
        // ChatSessionDataWrap is a singleton, so its session data would otherwise carry into the
        // next test; the test also clears it before starting.
        ChatSessionDataWrap.getInstance().clearSessionData()
        support.server.stop()
    }

    @Test
    fun aGroupNoteShowsAsACardThatOpensTheNote() {
        ChatSessionDataWrap.getInstance().clearSessionData()
        // The note is created under another member's login, so in the chat it arrives as a card on
        // the left side.
        signInAs(support.server, "lina")
        val created = remoteCreateDiscussionNoteSync(support.context, support.discussion.id, CreateDiscussionNoteReq().apply { topic = "#接龙\n周五聚餐" })!!
        signInAs(support.server)

        // the message tab's pull-down fetches what others sent
        var fetched = false
        // The callback only sets a flag, and idleUntil keeps running the looper until the flag is
        // set.
        RoamingMessageService.syncNewMessages(support.context) { fetched = true }
        idleUntil { fetched }
        val controller = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(support.context, support.discussion.id))
        chats.add(controller)
        val chat = controller.setup().get().fragment as ChatDetailFragment
        // The one message in the chat is the note created above.
        idleUntil { chat.messages.size == 1 }
        // Nothing here runs a layout pass on its own, so the list is measured and laid out at 1080
        // by 3000; without this, findViewHolderForAdapterPosition returns null.
        chat.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        chat.recyclerView.layout(0, 0, 1080, 3000)
        val row = chat.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as LeftCardChatItemView
        assertTrue(row.card is NoteChatCardView)
        // The card shows the tag without its "#", the full topic, and the creator's display name.
        assertTrue(visibleTexts(row).containsAll(listOf("接龙", "#接龙\n周五聚餐", "李娜")))
        // the group's owner sees the todo bar once the note is a todo
        DiscussionTodoManager.dbInsertOrUpdateTodoCheckSyncLocalSync(support.discussion.id, Todo().apply {
            todoId.id = "todo-1"
            relationDeliveryId = chat.messages.single().deliveryId
        })
        chat.recyclerView.adapter!!.notifyItemChanged(0)
        idleUntil {
            // Layout is repeated on every poll, because the rebound row only shows its new content
            // after another layout pass.
            chat.recyclerView.layout(0, 0, 1080, 3000)
            visibleTexts(chat.recyclerView).contains(support.context.getString(R.string.discussion_todo_has_set))
        }

        (chat.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as LeftCardChatItemView).findViewById<View>(R.id.ll_chat_left_content).performClick()
        var started: Intent? = null
        // The intent is kept from inside the check, because the same call that tests it also
        // returns it.
        idleUntil { chat.requireActivity().nextStarted()?.also { started = it } != null }
        assertEquals(DiscussionNoteActivity::class.java.name, started!!.component!!.className)
        // The getParcelableExtra form that takes only a key is deprecated on newer API levels,
        // hence the suppression.
        @Suppress("DEPRECATION")
        val note = started!!.getParcelableExtra<DiscussionNote>("DISCUSSION_NOTE_DATA")!!
        assertEquals(created.discussionNoteId.id, note.discussionNoteId.id)
        // The card opens the note with mode 1, unlike the 0 that the screen test passes for a new
        // note.
        assertEquals(1, started!!.getIntExtra("DISCUSSION_NOTE_MODE", 0))
    }
}
