/*
 * Holds the task creation screen; TaskCreateActivity only hosts TaskCreateFragment, which builds
 * its form in code. The topic and description live in their edit texts and the deadline in
 * expireTime. Followers and helpers live in two lists, each shown by its own adapter and filled
 * from the member picker. Creating a task builds a PostTaskRequest with the logged-in user as the
 * only assignee and sends it through TaskRepository on the IO dispatcher while a progress dialog
 * shows. On success it sets refreshData and calls finish.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.group.activity.UserSelectActivityResultContract
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.task.adapter.ItemAddMemberClick
import com.selnotro.atwork.modules.task.adapter.TaskAddMemberRvAdapter
import com.selnotro.atwork.modules.task.fragment.refreshData
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.modules.task.util.getExpireTime
import com.selnotro.atwork.modules.task.util.pickTaskDeadline
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * A new task: its topic, description, deadline, followers and helpers (picked in the member
 * picker); the creator is its assigner and first assignee.
 */
class TaskCreateActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = TaskCreateFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) = context.startActivity(Intent(context, TaskCreateActivity::class.java))
    }
}

class TaskCreateFragment : BackHandledFragment() {

    private lateinit var etTopic: EditText
    private lateinit var etDescription: EditText
    private lateinit var tvDeadline: TextView
    /**
     * Deadline in epoch milliseconds, as passed to Date; 0 means none has been picked, and create
     * then sends no expire time.
     */
    private var expireTime = 0L
    private val followers = ArrayList<ShowListItem>()
    private val helpers = ArrayList<ShowListItem>()

    /** The people of the role being picked, and their list's adapter. */
    private var picking: Pair<ArrayList<ShowListItem>, TaskAddMemberRvAdapter>? = null
    /**
     * One launcher serves both roles, so picking records which list and adapter a result belongs
     * to. A null picking (for example, on a recreated fragment, since the field is not saved) or
     * an empty result leaves the list untouched, so an empty pick cannot clear a role. Otherwise
     * the result replaces the whole list.
     */
    private val pickPeople = registerForActivityResult(UserSelectActivityResultContract()) { picked ->
        val (people, adapter) = picking ?: return@registerForActivityResult
        if (picked.isEmpty()) return@registerForActivityResult
        people.clear()
        people.addAll(picked)
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etTopic = EditText(context).apply { id = R.id.et_task_topic; hint = getString(R.string.task_create_topic_hint) }
        etDescription = EditText(context).apply { id = R.id.et_task_description; hint = getString(R.string.task_create_description_hint) }
        tvDeadline = TextView(context).apply {
            id = R.id.tv_task_create_deadline
            setText(R.string.task_deadline)
            setPadding(0, 24, 0, 24)
            setOnClickListener {
                // Hands the current expireTime (0 until a deadline is picked) to the picker. On a
                // pick, the field is updated and the row's text becomes the deadline label plus
                // the formatted date.
                pickTaskDeadline(requireActivity(), expireTime) {
                    expireTime = it
                    text = getString(R.string.task_deadline) + " " + getExpireTime(context, java.util.Date(it))
                }
            }
        }
        val create = Button(context).apply {
            id = R.id.btn_task_create
            text = getString(R.string.task_create)
            setOnClickListener { create() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(etTopic)
            addView(etDescription)
            addView(tvDeadline)
            // Each role contributes two views, its add row and then its list, so the form reads:
            // follower row, followers, helper row, helpers.
            peopleRows(R.id.tv_task_add_follower, R.string.task_tab_add_follower, followers).forEach { addView(it) }
            peopleRows(R.id.tv_task_add_helper, R.string.task_tab_add_helper, helpers).forEach { addView(it) }
            addView(create)
        }
    }

    /** A role's add row, which opens the member picker with the role's people chosen, and their list. */
    private fun peopleRows(rowId: Int, label: Int, people: ArrayList<ShowListItem>): List<View> {
        val context = requireContext()
        // The adapter is given the role's own list, so any change to people shows once
        // notifyDataSetChanged is called.
        val adapter = TaskAddMemberRvAdapter(context, people)
        adapter.setItemTaskAddMemberListener(object : ItemAddMemberClick {
            override fun delClick(pos: Int) {
                // The index check ignores a position outside the list, such as a stale click after
                // the list shrank; the adapter is refreshed either way.
                if (pos in people.indices) people.removeAt(pos)
                adapter.notifyDataSetChanged()
            }

            override fun onItemClick(pos: Int) {}
        })
        val add = TextView(context).apply {
            id = rowId
            setText(label)
            setPadding(0, 24, 0, 24)
            setOnClickListener {
                // Recorded before launch so the result callback knows which list and adapter to
                // update.
                picking = people to adapter
                // SelectedContactList is one holder for both roles, so it is set right before each
                // launch to carry this role's list.
                SelectedContactList.setContactList(people)
                pickPeople.launch(UserSelectControlAction(isSuggestiveHideMe = true))
            }
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        return listOf(add, list)
    }

    private fun create() {
        val topic = etTopic.text.toString().trim()
        // A topic of only spaces trims to empty and stops here, before any request is built or the
        // dialog is shown.
        if (topic.isEmpty()) {
            AtworkToast.showResToast(R.string.task_topic_empty)
            return
        }
        val activity = requireActivity()
        val me = LoginUserInfo.getInstance().getLoginUserBasic(activity)
        val request = PostTaskRequest().apply {
            this.topic = topic
            // A blank description is sent as null rather than as an empty string.
            description = etDescription.text.toString().trim().takeIf { it.isNotEmpty() }
            // A null userId or showName becomes an empty string; the creator is the only assignee
            // added.
            assignees.add(TaskSelectMember(me.userId.orEmpty(), me.domainId, me.showName.orEmpty()))
            // Qualified with this@TaskCreateFragment because inside apply, followers names the
            // request's own field. Each item maps to a TaskSelectMember, with a null title
            // becoming an empty name.
            followers = ArrayList(this@TaskCreateFragment.followers.map { TaskSelectMember(it.id, it.domainId, it.title.orEmpty(), it.avatar) })
            // Helpers are sent as the request's collaborators, mapped the same way as followers.
            collaborators = ArrayList(helpers.map { TaskSelectMember(it.id, it.domainId, it.title.orEmpty(), it.avatar) })
            // A zero deadline becomes null, so no expire time is sent.
            expire_time = expireTime.takeIf { it > 0 }
        }
        // Shown before the flow starts. onCompletion comes before catch, so it sees success, error
        // and cancellation alike and dismisses the dialog in every case.
        val progress = ProgressDialogHelper(activity)
        progress.show()
        TaskRepository().newTask(activity, request).flowOn(Dispatchers.IO)
            .onEach {
                // Set before finish so the flag is already in place when the screen closes.
                refreshData = true
                finish()
            }
            .onCompletion { progress.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(activity.getCoroutineScope())
    }
}
