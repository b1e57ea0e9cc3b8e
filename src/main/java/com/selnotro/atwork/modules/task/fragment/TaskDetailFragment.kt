/*
 * Builds the task screen's views in code, binds a task to them in show(), and sends every change
 * through the two view models. TaskDetailVM fetches the task and runs the completion actions,
 * reporting back through the data listener. TaskCommonVM stars, unstars and saves the task. Each
 * success leads back to show() with a new task, either through refetch() and taskDetail() or
 * through save()'s update listener. Because of that, show() sets every click handler again against
 * the task it is given. The task field holds the last task shown, and save(), the sheet callbacks
 * and onResume all work from it.
 */
package com.selnotro.atwork.modules.task.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.velbevan.db.service.repository.TaskDbRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.task.activity.TaskAttachmentActivity
import com.selnotro.atwork.modules.task.activity.TaskDetailExecutorListActivity
import com.selnotro.atwork.modules.task.activity.TaskDetailFollowOrHelperListActivity
import com.selnotro.atwork.modules.task.fragment.TaskDetailFollowOrHelperFragment.Companion.TYPE_FOLLOWER
import com.selnotro.atwork.modules.task.fragment.TaskDetailFollowOrHelperFragment.Companion.TYPE_HELPER
import com.selnotro.atwork.modules.task.util.helper.TaskDetailPopupLister
import com.selnotro.atwork.modules.task.util.helper.popupAddField
import com.selnotro.atwork.modules.task.util.getExpireTime
import com.selnotro.atwork.modules.task.util.isAssigner
import com.selnotro.atwork.modules.task.util.pickTaskDeadline
import com.selnotro.atwork.modules.task.vm.TaskCommonVM
import com.selnotro.atwork.modules.task.vm.TaskDetailVM
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn

/**
 * A task: its topic, description, state and assignees, with the completion action of the login
 * user's role (the assigner finishes or restarts it, an assignee completes or reopens their part)
 * and the star. Its executors, followers, helpers and attachments rows open their screens (the
 * task is fetched again on coming back), the deadline row lets the assigner set the deadline, and
 * "添加字段" the sheet of the fields still to add (a reminder, set before the deadline, needs one).
 * Opened with "TODO_ID" (fetched) or "TODO_DETAIL" (shown, then fetched again).
 */
class TaskDetailFragment : BackHandledFragment(), TaskDetailVM.OnDataListener, TaskDetailPopupLister {

    /**
     * Both view models are scoped to this fragment and live as long as it does.
     */
    private val taskDetailVM: TaskDetailVM by viewModels()
    private val taskCommonVM: TaskCommonVM by viewModels()

    /**
     * This stays null until the first show(). save() and the sheet callbacks do nothing while it
     * is null.
     */
    private var task: Task? = null
    private lateinit var tvTopic: TextView
    private lateinit var tvDescription: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvPeople: TextView
    private lateinit var btnComplete: Button
    private lateinit var btnStar: Button
    private lateinit var tvFollowers: TextView
    private lateinit var tvHelpers: TextView
    private lateinit var tvAttachments: TextView
    private lateinit var btnAddField: Button
    private lateinit var tvDeadline: TextView
    private lateinit var tvRemind: TextView
    /**
     * This is an index into REMIND_LEADS and REMIND_LABELS, where 0 means no reminder. show() sets
     * it from the task, and the remind sheet sets it through updateRemind.
     */
    private var remindDegree = 0
    /**
     * Lets onResume skip the first resume, which onViewCreated's own fetch already covers.
     */
    private var resumedOnce = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        tvTopic = TextView(context).apply { id = R.id.tv_task_detail_topic; textSize = 18f }
        tvDescription = TextView(context).apply { id = R.id.tv_task_detail_description }
        tvStatus = TextView(context).apply { id = R.id.tv_task_detail_status }
        tvPeople = TextView(context).apply { id = R.id.tv_task_detail_people }
        // Both buttons stay hidden until show() decides which actions apply.
        btnComplete = Button(context).apply { id = R.id.btn_task_detail_complete; visibility = View.GONE }
        btnStar = Button(context).apply { id = R.id.btn_task_detail_star; visibility = View.GONE }
        tvFollowers = TextView(context).apply { id = R.id.tv_task_detail_followers }
        tvHelpers = TextView(context).apply { id = R.id.tv_task_detail_helpers }
        tvAttachments = TextView(context).apply { id = R.id.tv_task_detail_attachments }
        btnAddField = Button(context).apply { id = R.id.btn_task_detail_add_field; setText(R.string.task_add_field) }
        tvDeadline = TextView(context).apply { id = R.id.tv_task_detail_deadline }
        tvRemind = TextView(context).apply { id = R.id.tv_task_detail_remind }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            listOf(tvTopic, tvDescription, tvStatus, tvPeople, tvDeadline, tvRemind, tvFollowers, tvHelpers, tvAttachments, btnComplete, btnStar, btnAddField).forEach { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskDetailVM.setDataListener(this)
        val given: Task? = arguments?.getParcelable("TODO_DETAIL")
        // A task passed in is shown at once; the fetch below then replaces it.
        given?.let { show(it) }
        val todoId = arguments?.getString("TODO_ID") ?: given?.todo_id?.id ?: return
        taskDetailVM.getTaskDetail(requireActivity(), todoId, ProgressDialogHelper(requireActivity()), false)
    }

    private fun show(task: Task) {
        this.task = task
        tvTopic.text = task.topic
        tvDescription.text = task.description
        tvDescription.visibility = if (task.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvStatus.setText(if (task.isCompleted()) R.string.task_main_status_4 else R.string.task_main_status_3)
        tvPeople.text = getString(R.string.task_detail_assignees, task.assignees.orEmpty().mapNotNull { it.name }.joinToString("、"))

        // Without an id, only the texts above are updated; no row or button is wired.
        val todoId = task.todo_id?.id ?: return
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(requireContext())
        // Editing rights (adding fields, setting the deadline, managing people) come from the
        // login user's id checked against the participants. The complete button below goes by the
        // task's roles instead.
        val assigner = isAssigner(loginUserId, task.participants)
        // A conversation of type "discussion", compared ignoring case, is passed to the people
        // screens as the group flag.
        val isGroup = "discussion".equals(task.conversation?.type, true)
        val followers = task.followers.orEmpty()
        val helpers = task.collaborators.orEmpty()
        tvFollowers.text = getString(R.string.task_follower) + " " + followers.mapNotNull { it.name }.joinToString("、")
        tvHelpers.text = getString(R.string.task_helper) + " " + helpers.mapNotNull { it.name }.joinToString("、")
        tvAttachments.text = getString(R.string.task_attachment) + " " + task.attachments.size
        tvFollowers.visibility = if (followers.isEmpty()) View.GONE else View.VISIBLE
        tvHelpers.visibility = if (helpers.isEmpty()) View.GONE else View.VISIBLE
        tvAttachments.visibility = if (task.attachments.isEmpty()) View.GONE else View.VISIBLE
        // The handlers capture this call's task and lists, which is why each show() sets them
        // again.
        tvPeople.setOnClickListener {
            TaskDetailExecutorListActivity.startActivity(requireActivity(), ArrayList(task.assignees.orEmpty()), todoId, assigner, isGroup, task.conversation?.id, task.complete_time)
        }
        tvFollowers.setOnClickListener { openParticipants(task, ArrayList(followers), TYPE_FOLLOWER) }
        tvHelpers.setOnClickListener { openParticipants(task, ArrayList(helpers), TYPE_HELPER) }
        tvAttachments.setOnClickListener {
            TaskAttachmentActivity.startActivity(requireActivity(), task, task.attachments, assigner)
        }
        btnAddField.visibility = if (assigner) View.VISIBLE else View.GONE
        btnAddField.setOnClickListener {
            // Tells the sheet which fields already exist so it can offer the rest. An openness of
            // false counts as private, and null counts as open.
            popupAddField(task, loginUserId, requireActivity(), helpers.isNotEmpty(), followers.isNotEmpty(),
                null != task.remindTrigger, task.attachments.isNotEmpty(), false == task.openness, remindDegree, task.openness ?: true, this)
        }
        tvDeadline.text = getString(R.string.task_deadline) + " " + (if (task.expire_time > 0) getExpireTime(requireContext(), java.util.Date(task.expire_time)) else "")
        tvDeadline.setOnClickListener {
            // Moving the deadline keeps the reminder's lead. For a reminder 15 minutes before the
            // old deadline, the new trigger is the new time minus 15 minutes. With no reminder,
            // the trigger stays null.
            if (assigner) pickTaskDeadline(requireActivity(), task.expire_time) { time -> save { expire_time = time; remindTrigger = task.remindTrigger?.let { time - (task.expire_time - it) } } }
        }
        // The lead is the deadline minus the trigger, looked up in REMIND_LEADS. A lead not in the
        // list gives -1, which becomes 0 and hides the row. For example, a deadline of 10:00 and a
        // trigger of 9:45 give 900000 ms, which is index 3, the 15-minute label.
        remindDegree = task.remindTrigger?.let { REMIND_LEADS.indexOf(task.expire_time - it) }?.takeIf { it > 0 } ?: 0
        tvRemind.text = getString(R.string.calendar_remind) + " " + getString(REMIND_LABELS[remindDegree])
        tvRemind.visibility = if (remindDegree > 0) View.VISIBLE else View.GONE
        // One progress helper is shared by the completion and star actions of this binding.
        val progress = ProgressDialogHelper(requireActivity())
        when {
            // The assigner check comes first, so a task with both roles gets the assigner's finish
            // or restart. The assignee's label and action go by hadFinished, not by the task's
            // completion.
            task.hasRole("assigner") -> {
                btnComplete.visibility = View.VISIBLE
                btnComplete.setText(if (task.isCompleted()) R.string.task_restart else R.string.task_finish)
                btnComplete.setOnClickListener {
                    if (task.isCompleted()) taskDetailVM.assignerUnCompleteTask(requireActivity(), todoId, progress)
                    else taskDetailVM.finishTask(requireActivity(), todoId, progress)
                }
            }
            task.hasRole("assignee") -> {
                btnComplete.visibility = View.VISIBLE
                btnComplete.setText(if (task.hadFinished) R.string.task_restart else R.string.task_finish)
                btnComplete.setOnClickListener {
                    if (task.hadFinished) taskDetailVM.assigneeUnCompleteTask(requireActivity(), task, todoId, progress)
                    else taskDetailVM.completeTask(requireActivity(), task, todoId, progress)
                }
            }
            else -> btnComplete.visibility = View.GONE
        }

        // Null tags count as not starred.
        val starred = task.tags?.starred == true
        btnStar.visibility = View.VISIBLE
        btnStar.setText(if (starred) R.string.task_remove_flag else R.string.task_add_flag)
        btnStar.setOnClickListener {
            // Both results only refetch, and the label changes when the refetched task is shown.
            val callback = object : TaskCommonVM.OnCommonTaskCallback {
                override fun onStarSuccess() = refetch(todoId)
                override fun onUnStarSuccess() = refetch(todoId)
            }
            if (starred) taskCommonVM.unStarTask(requireActivity(), todoId, progress, callback)
            else taskCommonVM.starTask(requireActivity(), todoId, progress, callback)
        }
    }

    /**
     * The assigner and group flags are worked out again here because the sheet callbacks reach
     * this without show()'s locals. Without an id, nothing opens.
     */
    private fun openParticipants(task: Task, participants: ArrayList<TaskParticipants>, type: Int) {
        val todoId = task.todo_id?.id ?: return
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(requireContext())
        TaskDetailFollowOrHelperListActivity.startActivity(requireActivity(), participants, todoId, type,
            isAssigner(loginUserId, task.participants), "discussion".equals(task.conversation?.type, true), task.conversation?.id)
    }

    /**
     * Called from the add-field sheet. It opens the helpers screen with an empty list, and only
     * once a task is shown.
     */
    override fun addHelper() {
        task?.let { openParticipants(it, arrayListOf(), TYPE_HELPER) }
    }

    override fun addFollower() {
        task?.let { openParticipants(it, arrayListOf(), TYPE_FOLLOWER) }
    }

    /** The reminder of the row picked, [REMIND_LEADS] before the deadline, saved with the task. */
    override fun updateRemind(remindDegree: Int) {
        this.remindDegree = remindDegree
        // Inside save(), expire_time is the request's copy of the current deadline. Row 0 is null
        // and clears the reminder. Row 4 with a 10:00 deadline gives a 9:00 trigger.
        save { remindTrigger = REMIND_LEADS[remindDegree]?.let { expire_time!! - it } }
    }

    /** The task saved private ([secret]) or open, with its other fields as they are. */
    override fun updateOpenness(secret: Boolean) = save { openness = !secret }

    /** The task saved with its fields as they are, but for what [change] sets. */
    private fun save(change: PostTaskRequest.() -> Unit) {
        // Nothing is sent until a task with an id has been shown.
        val task = task ?: return
        val todoId = task.todo_id?.id ?: return
        // People are sent again as TaskSelectMember, with empty strings for any missing id or
        // name.
        fun members(list: List<TaskParticipants>?) = list.orEmpty().map { TaskSelectMember(it.id?.participant_id ?: "", it.id?.domain_id ?: "", it.name ?: "") }
        val request = PostTaskRequest().apply {
            topic = task.topic
            description = task.description
            priority = task.priority
            assignees = ArrayList(members(task.assignees))
            followers = ArrayList(members(task.followers))
            collaborators = ArrayList(members(task.collaborators))
            remindTrigger = task.remindTrigger
            expire_time = task.expire_time
            // An unset openness is sent as open.
            openness = task.openness ?: true
            conversation = task.conversation
            attachments = ArrayList(task.attachments)
            // The change runs last, so it overrides the field copied above.
            change()
        }
        // The task handed back is shown directly, with no refetch and no write to storage. A null
        // task leaves the screen as it was.
        taskCommonVM.updateTask(requireActivity(), todoId, request, ProgressDialogHelper(requireActivity()), object : TaskCommonVM.OnUpdateTaskListener {
            override fun updateTask(task: Task?) {
                task?.let { show(it) }
            }
        })
    }

    /** Back from a screen that may have changed the task (its people, its attachments). */
    override fun onResume() {
        super.onResume()
        // Every resume after the first fetches again, in the same way as the first fetch, so
        // changes made on the people or attachments screens show up.
        if (resumedOnce) task?.todo_id?.id?.let { taskDetailVM.getTaskDetail(requireActivity(), it, ProgressDialogHelper(requireActivity()), false) }
        resumedOnce = true
    }

    private companion object {
        /** The remind sheet's rows: no reminder, at the deadline, 5 and 15 minutes, an hour, a day before it. */
        val REMIND_LEADS = listOf(null, 0L, 5 * 60_000L, 15 * 60_000L, 3_600_000L, 86_400_000L)
        val REMIND_LABELS = listOf(R.string.remind_false, R.string.layouts2_task_remind_due, R.string.remind_five_min,
            R.string.remind_fifteen_min, R.string.remind_one_hour, R.string.remind_one_day)
    }

    /**
     * Used after each action. It passes true, unlike the screen's own fetches, and that value
     * comes back to taskDetail as isCompleteTodo.
     */
    private fun refetch(todoId: String) =
        taskDetailVM.getTaskDetail(requireActivity(), todoId, ProgressDialogHelper(requireActivity()), true)

    /** The fetched task is shown and stored; after a change the task list re-reads what is stored. */
    override fun taskDetail(task: Task?, isCompleteTodo: Boolean) {
        task ?: return
        show(task)
        // The stored copy is written on the IO dispatcher in the context's coroutine scope, and
        // show() does not wait for it.
        TaskDbRepository().syncInsertTask(task).flowOn(Dispatchers.IO).launchIn(requireContext().getCoroutineScope())
        if (isCompleteTodo) {
            refreshDbData = true
        }
    }

    /**
     * Each of the four completion results only fetches again, and the new state reaches the button
     * through show().
     */
    override fun assignerFinishTask(todoId: String) = refetch(todoId)
    override fun assignerRestartTask(todoId: String) = refetch(todoId)
    override fun assigneeCompleteTask(todoId: String, task: Task) = refetch(todoId)
    override fun assigneeRestartTask(todoId: String, task: Task) = refetch(todoId)
}
