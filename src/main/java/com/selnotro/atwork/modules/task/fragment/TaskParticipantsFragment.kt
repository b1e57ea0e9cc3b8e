package com.selnotro.atwork.modules.task.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.api.sdk.task.responseJson.TaskParticipantsResult
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.task.adapter.ItemDetailAddMemberClick
import com.selnotro.atwork.modules.task.adapter.TaskDetailAddMemberRvAdapter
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
 * icon on each row; removing goes to the server and the list shows the people it answers with.
 */
abstract class TaskParticipantsFragment : BackHandledFragment() {

    /** The role shown: "assignee", "follower" or "collaborator". */
    protected abstract val role: String

    protected abstract val title: String

    protected abstract val listExtra: String

    protected abstract fun remove(repository: TaskRepository, todoId: String, request: PostTaskDelMemberRequest): Flow<TaskParticipantsResult>

    val participants = ArrayList<TaskParticipants>()
    lateinit var rvParticipants: RecyclerView
        private set
    private lateinit var adapter: TaskDetailAddMemberRvAdapter
    private val repository = TaskRepository()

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
        adapter = TaskDetailAddMemberRvAdapter(mActivity, participants, "assignee" == role, isAssigner)
        adapter.setTaskFinishTime(mActivity.intent.getLongExtra("COMPLETE_TIME", 0L))
        adapter.setItemTaskAddMemberListener(object : ItemDetailAddMemberClick {
            override fun moreOrDelClick(position: Int) {
                participants.getOrNull(position)?.id?.participant_id?.let { removeParticipant(it) }
            }

            override fun onItemClick(position: Int) {}
        })
        rvParticipants.adapter = adapter
    }

    private fun removeParticipant(userId: String) {
        if (!isAssigner) return
        remove(repository, todoId, PostTaskDelMemberRequest(arrayListOf(userId)))
            .flowOn(Dispatchers.IO)
            .onEach { result ->
                participants.clear()
                participants.addAll(result.participants.filter { role == it.role })
                adapter.notifyDataSetChanged()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
