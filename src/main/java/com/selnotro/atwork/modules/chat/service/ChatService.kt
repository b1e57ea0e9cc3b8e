package com.selnotro.atwork.modules.chat.service

import android.content.Context
import com.velbevan.cache.MessageCache
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService
import com.selnotro.atwork.api.sdk.message.model.UndoMessageRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

fun undoMessageWithHttpSync(context: Context, chatPostMessage: ChatPostMessage) {
    //撤回消息
    val result = MessageSyncNetService.undoMessage(context, chatPostMessage.toUndoMessageRequest())

    LogUtil.v("[http] undoMessage -> $result")

    // Any failed result is rethrown as an exception, so callers must catch it; success returns
    // nothing.
    result.takeIf { it.isRequestSuccess } ?: throw NetworkHttpResultErrorHandler.toException(
        result
    )
}


private fun ChatPostMessage.toUndoMessageRequest(): UndoMessageRequest {
    // A fresh random UUID goes into every request built here.
    val undoMessageRequest =
        UndoMessageRequest(mToDomain, mToType.stringValue(), to, UUID.randomUUID().toString(), deliveryId)

    val todoId = runBlocking {
        DiscussionTodoManager.getTodoId(this@toUndoMessageRequest)
    }?.takeIf { it.isNotEmpty() }

    if (todoId != null) {
        undoMessageRequest.recallTodoId = todoId

    }
    return undoMessageRequest
}



fun queryMessageSync(context: Context, sessionId: String, msgId: String): ChatPostMessage? {
    // Cache first, database second; null when neither has the message.
    return MessageCache.getInstance().queryMessage(sessionId, msgId) ?: MessageRepository.getInstance().queryMessage(context, sessionId, msgId)
}

fun queryMessagesSync(context: Context, sessionId: String, msgIds: List<String>): List<ChatPostMessage> {
    val results = MessageCache.getInstance().queryMessages(sessionId, msgIds)

    val queryInDbMessageIds = mutableListOf<String>()

    // Ids already found in the cache are skipped, so only the missing ones reach the database.
    msgIds.forEach { messageId ->
        results.any {
            it.deliveryId == messageId
        }.let { queried ->
            if (queried) {
                return@forEach
            }

            queryInDbMessageIds.add(messageId)
        }
    }

    // Everything was cached, so the database query is skipped.
    if (queryInDbMessageIds.isEmpty()) {
        return results.sortedBy {
            it.deliveryTime
        }
    }

    val resultsInDb = MessageRepository.getInstance().queryMessages(context, sessionId, queryInDbMessageIds)

    // Output is ordered by deliveryTime, not by msgIds order. Ids found nowhere are simply absent.
    return (results + resultsInDb).sortedBy {
        it.deliveryTime
    }
}

suspend fun queryMessagesSuspend(context: Context, sessionId: String, msgIds: List<String>): List<ChatPostMessage> {
    return withContext(Dispatchers.IO) {
        queryMessagesSync(context, sessionId, msgIds)
    }
}

suspend fun queryMessagesSuspend(context: Context, msgIdsMap: Map<String, List<String>>): Map<String, List<ChatPostMessage>> {
    return withContext(Dispatchers.IO) {
        msgIdsMap.map { (sessionId, messageIds) ->
               async { sessionId to queryMessagesSync(context, sessionId, messageIds) }
        }.run {
            val outputMap = linkedMapOf<String, List<ChatPostMessage>>()

            // Sessions are queried in parallel, but awaiting in list order keeps the input map's
            // key order.
            forEach {
                it.await().apply {
                    outputMap[first] = second
                }
            }

            outputMap
        }
    }
}
