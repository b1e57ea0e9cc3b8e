package com.selnotro.atwork.modules.discussion.db

import androidx.annotation.WorkerThread
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo

interface IDiscussionTodoDbService {

    /**
     * Passes null for msgId, so implementations of the full method must accept a missing message
     * id.
     */
    @WorkerThread
    fun dbUpdateTodoOperationTypeSync(discussionId: String, todoId: String, operationType: Int, operationTime: Long) =
        dbUpdateTodoOperationTypeSync(discussionId, null, todoId, operationType, operationTime)

    @WorkerThread
    fun dbUpdateTodoOperationTypeSync(
        discussionId: String,
        msgId: String?,
        todoId: String,
        operationType: Int,
        operationTime: Long,
    )

    suspend fun queryTodoLocal(chatId: String, msgId: String? = null, todoId: String? = null): Todo?
}
