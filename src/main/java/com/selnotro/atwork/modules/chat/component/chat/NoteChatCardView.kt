package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.chat.component.chat.definition.ITodoChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.TodoChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.discussion.activity.DiscussionNoteActivity
import com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionNoteSync
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A group note's card (接龙): its title and who started it, and for the group's owner and admins
 * the todo bar once the note is a todo (TodoChatViewRefreshUIPresenter); a tap fetches the note as
 * it stands and opens it for the login user to take part (DiscussionNoteActivity).
 */
class NoteChatCardView(context: Context) : LinearLayout(context), ChatCardView, ITodoChatView {

    val tvLabel = TextView(context).apply { setText(R.string.discussion_note) }
    val tvTitle = TextView(context).apply { maxLines = 3 }
    val tvCreator = TextView(context)
    val tvTodo = TextView(context)
    val vTodoAnalyse = View(context)
    val llTodo = LinearLayout(context).apply { orientation = HORIZONTAL; visibility = GONE }

    private val todoPresenter = TodoChatViewRefreshUIPresenter(this)

    override val cardView: View get() = this

    init {
        orientation = VERTICAL
        addView(tvLabel)
        addView(tvTitle)
        addView(tvCreator)
        val iconSize = DensityUtil.dip2px(16f)
        llTodo.addView(tvTodo)
        // A plain View has no size of its own, so it is given a fixed 16dp square.
        llTodo.addView(vTodoAnalyse, LayoutParams(iconSize, iconSize))
        addView(llTodo)
    }

    override fun vTodoLayout(): View = llTodo

    override fun tvTodo(): TextView = tvTodo

    override fun tvTodoAnalyse(): View = vTodoAnalyse

    override fun accepts(message: ChatPostMessage) = message is DiscussionNoteMessage

    override fun refresh(message: ChatPostMessage) {
        val note = message as DiscussionNoteMessage
        // A note with a null or empty title shows its content in the title's place.
        tvTitle.text = if (note.title.isNullOrEmpty()) note.content else note.title
        tvCreator.text = note.creatorName
        todoPresenter.refreshItemView(note)
    }

    override fun open(message: ChatPostMessage) {
        val note = message as DiscussionNoteMessage
        // Without a discussionId the note cannot be queried, so the tap does nothing.
        val discussionId = note.discussionId ?: return
        context.getCoroutineScope().launchSafely {
            // The remote query runs on Dispatchers.IO. If it returns null, the coroutine ends and
            // nothing opens.
            val detail = withContext(Dispatchers.IO) { remoteQueryDiscussionNoteSync(context, discussionId, note.noteId) } ?: return@launchSafely
            // Back on the coroutine's own dispatcher, the login user is read through UserManager's
            // local query rather than fetched from the network.
            val me = UserManager.getInstance().queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(context))
            context.startActivity(DiscussionNoteActivity.getIntent(context, discussionId, me, detail, note.deliveryId))
        }
    }
}
