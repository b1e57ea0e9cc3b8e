/*
 * Fills in the shared participants screen for executors. It supplies the assignee role, the
 * executor title and add label, and the list extra. It also routes adds and removes to the
 * repository's executor calls, each given the host activity.
 */
package com.selnotro.atwork.modules.task.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.modules.task.repository.TaskRepository

/** A task's executors ("DATA_EXECUTOR_LIST"); the assigner may add and remove them. */
class TaskDetailExecutorListFragment : TaskParticipantsFragment() {
    /**
     * This role key is the one the shared screen uses for this list of people.
     */
    override val role = "assignee"
    override val title: String get() = getString(R.string.task_executor)
    override val listExtra = "DATA_EXECUTOR_LIST"

    override fun remove(repository: TaskRepository, todoId: String, request: PostTaskDelMemberRequest) =
        repository.removeExecutor(mActivity, todoId, request)

    override val addLabel: String get() = getString(R.string.task_add_executor)

    override fun add(repository: TaskRepository, todoId: String, request: PostTaskAddMemberRequest) =
        repository.addExecutor(mActivity, todoId, request)
}
