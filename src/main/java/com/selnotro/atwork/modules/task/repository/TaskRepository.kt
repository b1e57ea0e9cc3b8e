package com.selnotro.atwork.modules.task.repository

import android.content.Context

import com.selnotro.atwork.api.sdk.bing.responseJson.BingScopeList
import com.selnotro.atwork.api.sdk.task.TaskSyncNetService
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo

import kotlinx.coroutines.flow.flow

import org.json.JSONObject

/**
 * Both flows emit only when the request succeeds, and a failed result is turned into an exception
 * for the collector.
 */
object TaskRepository {

    /**
     * Emits the type list only when the success payload is a BingScopeList. Any other payload type
     * emits nothing.
     */
    internal fun taskDiscussionMemberDeny(context: Context) = flow<ArrayList<String>> {
        val result = TaskSyncNetService.taskDiscussionMemberDeny(context)
        if (result.isRequestSuccess) {
            result.resultResponse?.let {
                if (it is BingScopeList) {
                    emit(it.result.type)
                }
            }
        }
        throw NetworkHttpResultErrorHandler.toException(result)
    }


    internal fun taskScope(context: Context) = flow {
        val result = TaskSyncNetService.taskScope(context)
        if (result.isRequestSuccess) {
            val json = JSONObject(result.result)
            // A missing "result" key counts as deleted (true), so the task feature is turned off
            // by default.
            val isDelete = json.optBoolean("result", true)
            // The stored flag is the inverse of the emitted value: deleted means to-do tasks are
            // disabled.
            CommonShareInfo.setTodoTaskEnabled(context, !isDelete)
            emit(isDelete)
        }
        throw NetworkHttpResultErrorHandler.toException(result)
    }
}
