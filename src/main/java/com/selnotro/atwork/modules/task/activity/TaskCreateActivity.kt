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
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.task.fragment.refreshData
import com.selnotro.atwork.modules.task.repository.TaskRepository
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

/** A new task: its topic and description; the creator is its assigner and first assignee. */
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etTopic = EditText(context).apply { id = R.id.et_task_topic; hint = getString(R.string.task_create_topic_hint) }
        etDescription = EditText(context).apply { id = R.id.et_task_description; hint = getString(R.string.task_create_description_hint) }
        val create = Button(context).apply {
            id = R.id.btn_task_create
            text = getString(R.string.task_create)
            setOnClickListener { create() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(etTopic)
            addView(etDescription)
            addView(create)
        }
    }

    private fun create() {
        val topic = etTopic.text.toString().trim()
        if (topic.isEmpty()) {
            AtworkToast.showResToast(R.string.task_topic_empty)
            return
        }
        val activity = requireActivity()
        val me = LoginUserInfo.getInstance().getLoginUserBasic(activity)
        val request = PostTaskRequest().apply {
            this.topic = topic
            description = etDescription.text.toString().trim().takeIf { it.isNotEmpty() }
            assignees.add(TaskSelectMember(me.userId.orEmpty(), me.domainId, me.showName.orEmpty()))
        }
        val progress = ProgressDialogHelper(activity)
        progress.show()
        TaskRepository().newTask(activity, request).flowOn(Dispatchers.IO)
            .onEach {
                refreshData = true
                finish()
            }
            .onCompletion { progress.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(activity.getCoroutineScope())
    }
}
