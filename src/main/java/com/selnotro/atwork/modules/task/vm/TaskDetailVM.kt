package com.selnotro.atwork.modules.task.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * A task's detail and the completion actions: the assigner finishes or restarts the task, an
 * assignee completes or reopens their own part. Results go to the listener.
 */
class TaskDetailVM : ViewModel() {

    private val repository = TaskRepository()

    var mListener: OnDataListener? = null
        private set

    interface OnDataListener {
        /** The detail fetched; [isCompleteTodo] when it was fetched after a completion action. */
        fun taskDetail(task: Task?, isCompleteTodo: Boolean)
        fun assignerFinishTask(todoId: String)
        fun assignerRestartTask(todoId: String)
        fun assigneeCompleteTask(todoId: String, task: Task)
        fun assigneeRestartTask(todoId: String, task: Task)
    }

    fun setDataListener(listener: OnDataListener) {
        mListener = listener
    }

    private fun <T> Flow<T>.run(progress: ProgressDialogHelper, onSuccess: (T) -> Unit) {
        flowOn(Dispatchers.IO)
            .onEach { onSuccess(it) }
            .onCompletion { progress.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(viewModelScope)
    }

    fun getTaskDetail(activity: FragmentActivity, todoId: String, progress: ProgressDialogHelper, isCompleteTodo: Boolean) =
        repository.getTaskDetail(activity, todoId).run(progress) { mListener?.taskDetail(it, isCompleteTodo) }

    /** The assigner finishes the whole task (the service's "complete"). */
    fun finishTask(activity: FragmentActivity, todoId: String, progress: ProgressDialogHelper) =
        repository.completeTask(activity, todoId).run(progress) { mListener?.assignerFinishTask(todoId) }

    fun assignerUnCompleteTask(activity: FragmentActivity, todoId: String, progress: ProgressDialogHelper) =
        repository.assignerUnCompleteTask(activity, todoId).run(progress) { mListener?.assignerRestartTask(todoId) }

    /** An assignee completes their own part (the service's "finish"). */
    fun completeTask(activity: FragmentActivity, task: Task, todoId: String, progress: ProgressDialogHelper) =
        repository.finishTask(activity, todoId).run(progress) { mListener?.assigneeCompleteTask(todoId, task) }

    fun assigneeUnCompleteTask(activity: FragmentActivity, task: Task, todoId: String, progress: ProgressDialogHelper) =
        repository.assigneeUnCompleteTask(activity, todoId).run(progress) { mListener?.assigneeRestartTask(todoId, task) }
}
