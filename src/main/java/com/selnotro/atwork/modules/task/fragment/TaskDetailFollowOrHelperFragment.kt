/*
 * Fills in the shared participants screen for either followers or helpers. Every read of the role,
 * title, add label, add call or remove call checks the launching intent's type again, so they all
 * switch together. The list extra is the same for both kinds.
 */
package com.selnotro.atwork.modules.task.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.modules.task.repository.TaskRepository

/**
 * A task's followers or helpers ("DATA_PANTICIPANT_LIST"), as "DATA_TASK_PARTICIPANTS_TYPE" says
 * ([TYPE_FOLLOWER] or [TYPE_HELPER]); the assigner may add and remove them.
 */
class TaskDetailFollowOrHelperFragment : TaskParticipantsFragment() {

    companion object {
        const val TYPE_FOLLOWER = 0
        const val TYPE_HELPER = 1
    }

    /**
     * Each read goes to the host activity's intent, so the fragment must be attached. A missing
     * extra, or any value other than 1, counts as followers.
     */
    private val isHelper: Boolean get() = TYPE_HELPER == mActivity.intent.getIntExtra("DATA_TASK_PARTICIPANTS_TYPE", TYPE_FOLLOWER)

    /**
     * Helpers use the role "collaborator", matching the repository's collaborator calls.
     */
    override val role: String get() = if (isHelper) "collaborator" else "follower"
    override val title: String get() = getString(if (isHelper) R.string.task_helper else R.string.task_follower)
    override val listExtra = "DATA_PANTICIPANT_LIST"

    override fun remove(repository: TaskRepository, todoId: String, request: PostTaskDelMemberRequest) =
        if (isHelper) repository.removeCollaborator(mActivity, todoId, request) else repository.removeFollower(mActivity, todoId, request)

    override val addLabel: String get() = getString(if (isHelper) R.string.task_tab_add_helper else R.string.task_tab_add_follower)

    override fun add(repository: TaskRepository, todoId: String, request: PostTaskAddMemberRequest) =
        if (isHelper) repository.addCollaborator(mActivity, todoId, request) else repository.addFollower(mActivity, todoId, request)
}
