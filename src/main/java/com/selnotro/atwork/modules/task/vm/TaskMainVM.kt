/*
 * Loads task-list pages from TaskRepository and passes each result to one OnDataListener, which
 * setDataListener must register before loading, since results that arrive with no listener are
 * dropped. The beginTime call shows a caller-supplied progress dialog and always dismisses it, on
 * success or failure. The endId call has no dialog and ignores failures. Repository work runs on
 * IO, and collection happens in viewModelScope, so pending loads stop when the ViewModel is
 * cleared.
 */
package com.selnotro.atwork.modules.task.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskListResult
import com.selnotro.atwork.modules.task.repository.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TaskMainVM : ViewModel() {
    private val repository = TaskRepository()
    /**
     * Only setDataListener can change this, and a later registration replaces the earlier one.
     */
    var mListener: OnDataListener? = null
        private set


    fun getTaskList(activity: FragmentActivity, beginTime: Long, progress: ProgressDialogHelper) {
        repository.getTaskList(activity, beginTime).flowOn(Dispatchers.IO).onEach {
            onTaskListHandleOnMain(activity, true, it, progress)
        }.catch {
            onTaskListHandleOnMain(activity, false, null, progress)
        }.launchIn(viewModelScope)
    }

    /** The next page of the task list, from [endId] (the last page's end), without a dialog. */
    fun getTaskList(activity: FragmentActivity, endId: Long) {
        repository.getTaskList(activity, endId).flowOn(Dispatchers.IO).onEach {
            mListener?.taskList(it)
        }.catch {
            // a failed page ends the paging; what was stored stays
        }.launchIn(viewModelScope)
    }

    private fun onTaskListHandleOnMain(
        context: FragmentActivity,
        isSuccess: Boolean,
        taskList: TaskListResult?,
        progressDialogHelper: ProgressDialogHelper
    ) {
        // The dialog is dismissed before the null check, so a failed load or a null result still
        // closes it but does not notify the listener.
        viewModelScope.launch(Dispatchers.Main) {
            progressDialogHelper.dismiss()
            if (isSuccess && taskList != null) {
                mListener?.taskList(taskList)
            }
        }
    }

    fun setDataListener(listener: OnDataListener) {
        mListener = listener
    }

    interface OnDataListener {
        fun taskList(list: TaskListResult?)
    }
}
