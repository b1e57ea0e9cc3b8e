/*
 * Wraps each task-sync network call in a cold Flow, so nothing is sent until a collector collects
 * it. With no flowOn here, the call runs in the collector's coroutine context. On success each
 * method emits one value: usually the `result` field of the expected response type, otherwise the
 * raw response object. Any failure, or an unexpected payload, is turned by
 * NetworkHttpResultErrorHandler into an exception thrown to the collector. The class keeps no
 * state of its own, and its calls need no particular order; only taskScope has a side effect
 * beyond the network, writing a flag to CommonShareInfo.
 */
package com.selnotro.atwork.modules.task.repository

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.bing.responseJson.BingScopeList
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.task.TaskSyncNetService
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskHandleTaskRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRecycleRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.api.sdk.task.responseJson.TaskCreateResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskDetailResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskListResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskParticipantsResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskParticipantsResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskListResult
import com.selnotro.atwork.infrastructure.newmessage.post.task.Todo
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class TaskRepository {

    fun newTask(context: FragmentActivity, taskRequest: PostTaskRequest): Flow<Todo> = flow {
        val result = TaskSyncNetService.newTask(context, taskRequest)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskCreateResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * beginTime is passed through unchanged to the service. The flow emits the unwrapped
     * TaskListResult.
     */
    fun getTaskList(context: FragmentActivity, beginTime: Long): Flow<TaskListResult> = flow {
        val result = TaskSyncNetService.getTaskList(context, beginTime)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskListResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Emits the Task unwrapped from TaskDetailResp, which is the same response type updateTask
     * expects.
     */
    fun getTaskDetail(context: FragmentActivity, todoId: String): Flow<Task> = flow {
        val result = TaskSyncNetService.getTaskDetail(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskDetailResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Only checks for success and a non-null payload, so the response object itself is emitted
     * without unwrapping or a type check.
     */
    fun finishTask(context: FragmentActivity, todoId: String): Flow<BasicResponseJSON> = flow {
        val result = TaskSyncNetService.finishTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Same shape as assigneeUnCompleteTask below; the two differ only in which service endpoint
     * they call.
     */
    fun assignerUnCompleteTask(context: FragmentActivity, todoId: String): Flow<BasicResponseJSON> = flow {
        val result = TaskSyncNetService.assignerUnCompleteTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun assigneeUnCompleteTask(context: FragmentActivity, todoId: String): Flow<BasicResponseJSON> = flow {
        val result = TaskSyncNetService.assigneeUnCompleteTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * The add and remove methods for executors, followers and collaborators all share this
     * pattern. Each emits the participant list the server returns after the change, taken from
     * TaskParticipantsResp.
     */
    fun addExecutor(context: FragmentActivity, todoId: String, requestJson: PostTaskAddMemberRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.addExecutor(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun removeExecutor(context: FragmentActivity, todoId: String, requestJson: PostTaskDelMemberRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.removeExecutor(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun addFollower(context: FragmentActivity, todoId: String, requestJson: PostTaskAddMemberRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.addFollower(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun removeFollower(context: FragmentActivity, todoId: String, requestJson: PostTaskDelMemberRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.removeFollower(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun addCollaborator(context: FragmentActivity, todoId: String, requestJson: PostTaskAddMemberRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.addCollaborator(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun removeCollaborator(context: FragmentActivity, todoId: String, requestJson: PostTaskDelMemberRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.removeCollaborator(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun assignerMarkComplete(context: FragmentActivity, todoId: String, requestJson: PostTaskHandleTaskRequest): Flow<BasicResponseJSON> = flow {
        val result = TaskSyncNetService.assignerMarkComplete(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun assignerMarkUnComplete(context: FragmentActivity, todoId: String, requestJson: PostTaskHandleTaskRequest): Flow<BasicResponseJSON> = flow {
        val result = TaskSyncNetService.assignerMarkUnComplete(context, todoId, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Typed as Flow<Any> because the raw response is emitted as it is, so the collector can only
     * rely on having received something.
     */
    fun starTask(context: FragmentActivity, todoId: String): Flow<Any> = flow {
        val result = TaskSyncNetService.starTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun unStarTask(context: FragmentActivity, todoId: String): Flow<Any> = flow {
        val result = TaskSyncNetService.unStarTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Reuses TaskDetailResp as the success type, so the collector receives the updated Task rather
     * than a plain acknowledgement.
     */
    fun updateTask(context: FragmentActivity, todoId: String, taskRequest: PostTaskRequest): Flow<Task> = flow {
        val result = TaskSyncNetService.updateTask(context, todoId, taskRequest)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskDetailResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun recycleTask(context: FragmentActivity, requestJson: PostTaskRecycleRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.recycleTask(context, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun unRecycleTask(context: FragmentActivity, requestJson: PostTaskRecycleRequest): Flow<TaskParticipantsResult> = flow {
        val result = TaskSyncNetService.unRecycleTask(context, requestJson)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse is TaskParticipantsResp) {
            emit(resultResponse.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Emits the raw response on success, like starTask.
     */
    fun assignerDelTask(context: FragmentActivity, todoId: String): Flow<Any> = flow {
        val result = TaskSyncNetService.assignerDelTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun completeTask(context: FragmentActivity, todoId: String): Flow<BasicResponseJSON> = flow {
        val result = TaskSyncNetService.completeTask(context, todoId)

        val resultResponse = result.resultResponse
        if (result.isRequestSuccess && resultResponse != null) {
            emit(resultResponse)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Defers taskScopeFlow into the flow, so the network call and the preference write happen only
     * when the flow is collected, once per collection.
     */
    fun taskScope(context: Context): Flow<Boolean> = flow {
        val result = taskScopeFlow(context)

        emit(result)
    }

    /**
     * Defers the network call to collection time. A failure thrown by the helper reaches the
     * collector as a flow exception.
     */
    fun taskDiscussionMemberDeny(context: Context): Flow<ArrayList<String>> = flow {
        val result = taskDiscussionMemberDenyFlow(context)

        emit(result)
    }

    /**
     * The type list, only when the success payload is a BingScopeList; any failure (or another
     * payload type) is turned into an exception for the collector.
     */
    private fun taskDiscussionMemberDenyFlow(context: Context): ArrayList<String> {
        val result = TaskSyncNetService.taskDiscussionMemberDeny(context)
        if (result.isRequestSuccess) {
            result.resultResponse?.let {
                if (it is BingScopeList) {
                    return it.result.type
                }
            }
        }
        // This line is also reached when the request succeeded but carried a null payload.
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    /**
     * Parses the raw result string with org.json, so a body that is not JSON throws JSONException
     * instead of the handler's exception. optBoolean falls back to true when "result" is missing
     * or not a boolean. For example, {"result":false} returns false and stores the to-do flag as
     * enabled, while {} returns true and stores it as disabled.
     */
    private fun taskScopeFlow(context: Context): Boolean {
        val result = TaskSyncNetService.taskScope(context)
        if (result.isRequestSuccess) {
            val json = JSONObject(result.result)
            val isDelete = json.optBoolean("result", true)
            // The stored flag is the inverse of the returned value: deleted means to-do tasks are
            // disabled.
            CommonShareInfo.setTodoTaskEnabled(context, !isDelete)
            return isDelete
        }
        throw NetworkHttpResultErrorHandler.toException(result)
    }
}
