/*
 * Searches stored tasks by keyword and hands each query result to the listener passed with that
 * call. The query runs on IO and is collected in viewModelScope, so a search still in flight stops
 * when the ViewModel is cleared.
 */
package com.selnotro.atwork.modules.task.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.db.service.repository.TaskDbRepository
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TaskSearchVM : ViewModel() {
    private val repository = TaskDbRepository()

    fun searchTask(
        context: Context, kw: String, listener: OnSearchTaskDbListener
    ) {
        repository.queryTaskListByKw(kw).flowOn(Dispatchers.IO).onEach {
            listener.result(it)
        }.catch {
            // query failures are dropped, the listener is not called
        }.launchIn(viewModelScope)
    }

    interface OnSearchTaskDbListener {
        /**
         * The list parameter is nullable, so implementations must accept null.
         */
        fun result(dataList: ArrayList<TaskDBData>?)
    }

}
