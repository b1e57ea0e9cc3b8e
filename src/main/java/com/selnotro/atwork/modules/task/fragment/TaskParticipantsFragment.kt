/*
 * Shows and edits the members of one role of a task, for subclasses that supply the role, labels,
 * intent key and the two server calls. The view is built in code, and onViewCreated fills the list
 * from the screen's intent and wires the adapter. For the assigner it also adds the add row. Each
 * pick or removal runs one server call through show, which swaps the list's contents for the
 * role's members in the answer. The picker is started from the activity, and after it returns,
 * onActivityResult reads the picked people from the shared SelectedContactList.
 */
package com.selnotro.atwork.modules.task.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.api.sdk.task.responseJson.TaskParticipantsResult
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.task.adapter.ItemDetailAddMemberClick
import com.selnotro.atwork.modules.task.adapter.TaskDetailAddMemberRvAdapter
import com.selnotro.atwork.modules.task.component.TaskDetailAddMemberItemView
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The people of one role of a task (executors, followers or helpers). The assigner sees a remove
 * icon on each row, and an add row above them that opens the member picker (its result comes
 * through the screen, [onActivityResult]); adding and removing go to the server and the list
 * shows the people it answers with.
 */
abstract class TaskParticipantsFragment : BackHandledFragment() {

    /** The role shown: "assignee", "follower" or "collaborator". */
    protected abstract val role: String

    protected abstract val title: String

    /**
     * Key of the screen's intent extra that holds the starting members as a parcelable list; when
     * it is absent the list stays empty until the first server answer.
     */
    protected abstract val listExtra: String

    /**
     * The subclass picks the repository call for its role; its answer carries the task's members
     * of every role, and show keeps only those of this role.
     */
    protected abstract fun remove(repository: TaskRepository, todoId: String, request: PostTaskDelMemberRequest): Flow<TaskParticipantsResult>

    /** The add row's text. */
    protected abstract val addLabel: String

    protected abstract fun add(repository: TaskRepository, todoId: String, request: PostTaskAddMemberRequest): Flow<TaskParticipantsResult>

    /**
     * Handed to the adapter in onViewCreated and afterwards only cleared and refilled, never
     * reassigned.
     */
    val participants = ArrayList<TaskParticipants>()
    lateinit var rvParticipants: RecyclerView
        private set
    private lateinit var adapter: TaskDetailAddMemberRvAdapter
    private val repository = TaskRepository()

    /**
     * Both read the screen's intent on each use; a missing id gives an empty string, and a missing
     * flag gives false, which hides the add row and ignores removals.
     */
    private val todoId: String get() = mActivity.intent.getStringExtra("DATA_TASK_TODO_ID") ?: ""
    private val isAssigner: Boolean get() = mActivity.intent.getBooleanExtra("IS_ASSIGNER", false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 17f
                setPadding(0, 36, 0, 36)
            })
            rvParticipants = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
            addView(rvParticipants, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity.intent.getParcelableArrayListExtra<TaskParticipants>(listExtra)?.let { participants.addAll(it) }
        // The third argument is true only for the executors' list; the fourth is whether the
        // viewer is the assigner.
        adapter = TaskDetailAddMemberRvAdapter(mActivity, participants, "assignee" == role, isAssigner)
        adapter.setTaskFinishTime(mActivity.intent.getLongExtra("COMPLETE_TIME", 0L))
        adapter.setItemTaskAddMemberListener(object : ItemDetailAddMemberClick {
            override fun moreOrDelClick(position: Int) {
                // A row whose member has no id or no participant id does nothing.
                participants.getOrNull(position)?.id?.participant_id?.let { removeParticipant(it) }
            }

            override fun onItemClick(position: Int) {}
        })
        if (isAssigner) {
            val addRow = TaskDetailAddMemberItemView(mActivity)
            // The add row reuses the member row view, filled with a member that has only a name
            // (the add label), and then gets the add icon in place of the cover.
            addRow.setTaskAddMemberContent(TaskParticipants(name = addLabel), true, false, 0L)
            addRow.findViewById<ImageView>(R.id.ivCover).setImageResource(R.mipmap.icon_task_add_helper)
            addRow.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addRow.setOnClickListener {
                // a fresh pick: the picker starts from the shared chosen list, which an earlier pick left filled
                SelectedContactList.clear()
                // Started from the activity rather than the fragment, with REQUEST_PICK_PEOPLE as
                // the request code.
                mActivity.startActivityForResult(UserSelectActivity.getIntent(mActivity, UserSelectControlAction()), REQUEST_PICK_PEOPLE)
            }
            adapter.addHeaderView(addRow)
        }
        rvParticipants.adapter = adapter
    }

    /** The people picked are added to the task in this list's role. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_PICK_PEOPLE != requestCode || Activity.RESULT_OK != resultCode) return
        // The picked people come from the shared SelectedContactList, not from data; a contact
        // with no title is sent with an empty name, and an empty pick sends nothing.
        val members = SelectedContactList.getContactList().map { TaskSelectMember(it.id, it.domainId, it.title.orEmpty(), it.avatar) }
        if (members.isNotEmpty()) show(add(repository, todoId, PostTaskAddMemberRequest(ArrayList(members))))
    }

    private fun removeParticipant(userId: String) {
        if (!isAssigner) return
        show(remove(repository, todoId, PostTaskDelMemberRequest(arrayListOf(userId))))
    }

    /**
     * The server call runs on the IO dispatcher, and each answer is applied in the fragment's
     * lifecycle scope, so it stops with the fragment. A failure goes to ErrorHandleUtil and leaves
     * the list as it was. For example, an answer with one assigner, two assignees and a follower
     * shows two rows in the executors' list.
     */
    private fun show(change: Flow<TaskParticipantsResult>) {
        change
            .flowOn(Dispatchers.IO)
            .onEach { result ->
                participants.clear()
                participants.addAll(result.participants.filter { role == it.role })
                adapter.notifyDataSetChanged()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private companion object {
        const val REQUEST_PICK_PEOPLE = 1
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
