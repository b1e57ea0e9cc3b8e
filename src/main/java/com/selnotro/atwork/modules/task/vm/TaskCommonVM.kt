/*
 * Each action runs one repository call through the shared run helper and reports success to the
 * screen's callback or listener. Calls run on the IO dispatcher inside viewModelScope, so they
 * stop when the view model is cleared. The progress dialog is only dismissed here, and that
 * happens on success, failure or cancellation alike; a failure reaches ErrorHandleUtil instead of
 * the callback.
 */
package com.selnotro.atwork.modules.task.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRecycleRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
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
 * The task actions the list and the detail share: star, unstar, delete (assigner), move to the
 * recycle bin and update. The dialog is dismissed when the call ends; failures are shown.
 */
class TaskCommonVM : ViewModel() {

    private val repository = TaskRepository()

    /** Told when an action succeeded; each screen overrides the ones it starts. */
    interface OnCommonTaskCallback {
        fun onStarSuccess() {}
        fun onUnStarSuccess() {}
        fun onDelSuccess() {}
        fun onRecycleSuccess(todoIds: Array<out String>?) {}
    }

    interface OnUpdateTaskListener {
        fun updateTask(task: Task?)
    }

    /**
     * onCompletion sits before catch, so the dialog is dismissed whether the flow ends normally or
     * throws, and catch then takes the error; onSuccess runs once per emitted value, so a flow
     * that emits nothing calls no callback.
     */
    private fun <T> Flow<T>.run(progress: ProgressDialogHelper, onSuccess: (T) -> Unit) {
        flowOn(Dispatchers.IO)
            .onEach { onSuccess(it) }
            .onCompletion { progress.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Each action returns at once; the result arrives later through the callback.
     */
    fun starTask(activity: FragmentActivity, todoId: String, progress: ProgressDialogHelper, callback: OnCommonTaskCallback) =
        repository.starTask(activity, todoId).run(progress) { callback.onStarSuccess() }

    fun unStarTask(activity: FragmentActivity, todoId: String, progress: ProgressDialogHelper, callback: OnCommonTaskCallback) =
        repository.unStarTask(activity, todoId).run(progress) { callback.onUnStarSuccess() }

    fun assignerDelTask(activity: FragmentActivity, todoId: String, progress: ProgressDialogHelper, callback: OnCommonTaskCallback) =
        repository.assignerDelTask(activity, todoId).run(progress) { callback.onDelSuccess() }

    fun recycleTask(activity: FragmentActivity, request: PostTaskRecycleRequest, progress: ProgressDialogHelper, callback: OnCommonTaskCallback) =
        repository.recycleTask(activity, request).run(progress) { callback.onRecycleSuccess(request.todoIds) }

    /**
     * The listener gets the updated task as the repository's flow emits it.
     */
    fun updateTask(activity: FragmentActivity, todoId: String, request: PostTaskRequest, progress: ProgressDialogHelper, listener: OnUpdateTaskListener) =
        repository.updateTask(activity, todoId, request).run(progress) { listener.updateTask(it) }
}
