/*
 * Keeps a discussion's to-dos in the database through DiscussionTodoRepository and mirrors them in
 * an in-memory map keyed by chat and then by relation delivery id. Most writes come in pairs: a
 * blocking variant wraps the work in runBlocking, and a suspend variant moves it to
 * Dispatchers.IO. Reads go through queryTodoLocal, which loads a chat's to-dos from the repository
 * into the map the first time the chat is asked for, then answers from memory with queryTodoFast.
 * The object also builds the server request for a new to-do, a chat detail feature for a to-do,
 * and the message metadata these carry.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.velbevan.db.service.repository.DiscussionTodoRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionTodoReq
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.chat.BasicMsgHelper
import com.selnotro.atwork.modules.discussion.db.IDiscussionTodoDbService
import com.google.gson.Gson
import com.w6s.ctxApp
import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object DiscussionTodoManager: IDiscussionTodoDbService {

    //chatId -> deliveryId -> Todo
    val todoCacheData: HashMap<String, HashMap<String, Todo>> = HashMap<String, HashMap<String, Todo>>()

    fun dbBatchInsertTodosSync(discussionId: String, todos: ArrayList<Todo>) {
        runBlocking {
            DiscussionTodoRepository.batchInsertTodos(discussionId, todos)
        }
    }

    suspend fun dbBatchInsertTodos(discussionId: String, todos: ArrayList<Todo>) {
        withContext(Dispatchers.IO) {
            DiscussionTodoRepository.batchInsertTodos(discussionId, todos)
        }
    }

    suspend fun dbInsertOrUpdateTodo(discussionId: String, todo: Todo) {
        withContext(Dispatchers.IO) {
            DiscussionTodoRepository.insertOrUpdateTodo(discussionId, todo)
        }
    }

    /**
     * Blocking twin of dbInsertOrUpdateTodoCheckSyncLocal. It writes the row and then puts the
     * to-do into the cache.
     */
    fun dbInsertOrUpdateTodoCheckSyncLocalSync(discussionId: String, todo: Todo) {
        runBlocking {
            DiscussionTodoRepository.insertOrUpdateTodo(discussionId, todo)

            updateTotoCacheData(discussionId, todo)
        }
    }

    suspend fun dbInsertOrUpdateTodoCheckSyncLocal(discussionId: String, todo: Todo) {
        withContext(Dispatchers.IO) {
            DiscussionTodoRepository.insertOrUpdateTodo(discussionId, todo)

            updateTotoCacheData(discussionId, todo)
        }
    }

    override fun dbUpdateTodoOperationTypeSync(discussionId: String, msgId: String?, todoId: String, operationType: Int, operationTime: Long) {
        runBlocking {
            dbUpdateTodoOperationType(discussionId, msgId, todoId, operationType, operationTime)
        }
    }

    suspend fun dbUpdateTodoOperationType(discussionId: String, msgId: String?, todoId: String, operationType: Int, operationTime: Long) = withContext<Unit?>(Dispatchers.IO) {
        DiscussionTodoRepository.updateTodoOperationType(discussionId, todoId, operationType, operationTime)

        queryTodoLocal(discussionId, msgId, todoId)?.run {
            this.operationType = operationType
            this.operationTime = operationTime
        }
    }

    /**
     * Deletes the row, then drops every cached entry of this chat whose to-do id matches.
     */
    fun dbDeleteTodoSync(discussionId: String, todoId: String) {
        runBlocking {
            DiscussionTodoRepository.deleteTodo(discussionId, todoId)

            remoteTodoCacheData(discussionId, todoId)
        }
    }

    suspend fun dbDeleteTodo(discussionId: String, todoId: String) {
        withContext(Dispatchers.IO) {
            DiscussionTodoRepository.deleteTodo(discussionId, todoId)

            remoteTodoCacheData(discussionId, todoId)
        }
    }

    fun dbDeleteTodosSync(discussionId: String, todoIds: List<String>) {
        runBlocking {
            DiscussionTodoRepository.deleteTodos(discussionId, todoIds)

            remoteTodosCacheData(discussionId, todoIds)
        }
    }

    suspend fun dbDeleteTodos(discussionId: String, todoIds: List<String>) {
        withContext(Dispatchers.IO) {
            DiscussionTodoRepository.deleteTodos(discussionId, todoIds)

            remoteTodosCacheData(discussionId, todoIds)
        }
    }

    /**
     * Checks the cache under the lock, but loads a missing chat outside it, so the database read
     * does not hold the lock. The to-do is then stored under its relationDeliveryId, replacing any
     * to-do already on that delivery.
     */
    private suspend fun updateTotoCacheData(builderDidcussionSessionId: String, todo: Todo) {
        var caches = synchronized(todoCacheData) { todoCacheData.get(builderDidcussionSessionId) }

        if (caches == null) {
            caches = syncTodoCacheData(builderDidcussionSessionId)
        }

        synchronized(todoCacheData) { caches[todo.relationDeliveryId] = todo }
    }

    private fun remoteTodoCacheData(builderDidcussionSessionId: String, todoId: String) {
        remoteTodosCacheData(builderDidcussionSessionId, arrayListOf(todoId))
    }

    private fun remoteTodosCacheData(builderDidcussionSessionId: String, todoIds: List<String>) {
        synchronized(todoCacheData) {
            val todoIdToRemoteDeliveryIds = todoCacheData.get(builderDidcussionSessionId)?.values?.filter { todoIds.contains(it.todoId.id) }?.map { it.relationDeliveryId }
            todoIdToRemoteDeliveryIds?.forEach { todoCacheData.get(builderDidcussionSessionId)?.remove(it) }
        }
    }

    /**
     * Loading the chat first means the cache check in queryTodoFast cannot throw for this chat.
     */
    override suspend fun queryTodoLocal(chatId: String, msgId: String?, todoId: String?): Todo? {
        if(!synchronized(todoCacheData) { todoCacheData.containsKey(chatId) }) {
            syncTodoCacheData(chatId)
        }

        return queryTodoFast(chatId, msgId, todoId)
    }

    /**
     * Uses the chat user session id as the chat key and the message's deliveryId as msgId. The
     * session id must not be null, or the !! throws.
     */
    suspend fun queryTodoLocal(message: ChatPostMessage): Todo? {
        val builderDidcussionSessionId = BasicMsgHelper.getChatUserSessionId(message)
        return queryTodoLocal(builderDidcussionSessionId!!, message.deliveryId)
    }

    /** The to-do set on the chat's message msgId, loading the chat's to-dos first when needed. */
    suspend fun queryTodoSuspend(chatId: String, msgId: String?): Todo? = queryTodoLocal(chatId, msgId)

    /**
     * True only when a to-do is found and its id is neither null nor empty.
     */
    suspend fun havingTodoId(chatPostMessage: ChatPostMessage): Boolean {
        val todo = queryTodoLocal(chatPostMessage)
        return !todo?.todoId?.id.isNullOrEmpty()
    }

    suspend fun getTodoId(chatPostMessage: ChatPostMessage): String? {
        return queryTodoLocal(chatPostMessage)?.todoId?.id
    }

    private suspend fun syncTodoCacheData(builderDidcussionSessionId: String): HashMap<String, Todo> = withContext(Dispatchers.IO) {
        val localCacheTodos = DiscussionTodoRepository.queryTodosLocalCache(builderDidcussionSessionId)
        synchronized(todoCacheData) {
            if(localCacheTodos.isNullOrEmpty()) {
                todoCacheData[builderDidcussionSessionId] = HashMap()
            } else {
                localCacheTodos.forEach {
                    todoCacheData.getOrPut(builderDidcussionSessionId){ HashMap() }[it.relationDeliveryId] = it
                }
            }

            todoCacheData.getOrDefault(builderDidcussionSessionId, HashMap())
        }
    }

    fun queryTodoFast(chatId: String, msgId: String? = null, todoId: String? = null): Todo? {
        return synchronized(todoCacheData) {
            if(!todoCacheData.containsKey(chatId)) {
                throw IllegalStateException("no cache with chatId :${chatId}")
            }

            if(msgId != null) {
                todoCacheData[chatId]?.get(msgId)
            } else if(todoId != null) {
                todoCacheData[chatId]?.values?.firstOrNull { todoId == it.todoId.id }
            } else {
                null
            }
        }
    }

    /**
     * Stamps the source with the current time and the given sourceType. It then adds the delivery
     * id, body and body type metadata before initIdAndContentByMessage runs on the source.
     */
    fun makeDiscussionTodoReq(discussionId: String, chatPostMessage: ChatPostMessage, sourceType: String): DiscussionTodoReq {
        val request = DiscussionTodoReq()
        request.apply {
            source.apply {
                sourceTime = TimeUtil.getCurrentTimeInMillis()
                this.sourceType = sourceType
                metaData.addAll(convertChatBodyToMetadata(chatPostMessage))
                initIdAndContentByMessage(discussionId, chatPostMessage)
            }
        }
        return request
    }

    fun createDiscussionFeatureByTodo(todo: Todo): ChatDetailFeature {
        return ChatDetailFeature().apply {
            this.disabled = todo.disabled
            this.id = todo.relationDeliveryId
            // "notice" is compared ignoring case. Notice to-dos show a fixed localized name
            // instead of the to-do's own text.
            this.name = if("notice".equals(todo.source.sourceType, ignoreCase = true)) {
                ctxApp.getString(R.string.group_notice_todo)
            } else {
                todo.getTodoShowInFeature()
            }
            this.icon = todo.todoAvatar
            this.layouts = listOf("1") as MutableList<String>
            this.feature = "Todo"
            // Nothing below is filled when definitions or params is null. The params order is:
            // keeper JSON, source metadata, source extra metadata, then doneCount.
            this.definitions?.apply {
                appId = todo.source.sourceType
                entryId = todo.todoId.id
                domainId = todo.todoId.domainId
                params?.apply {
                    add(HashMap<String, String>().apply {
                        put("todo_keeper", Gson().toJson(todo.keeper))
                    })
                    addAll(todo.source.metaData)
                    addAll(todo.source.sourceMetaData)
                    add(hashMapOf("doneCount" to todo.doneCount.toString()))
                }
            }

            this.rawFeatureData = JsonUtil.toJson(todo)
            this.rawFeature = todo
        }
    }

    interface OnQueryLocalTodosListener {
        fun onQueryComplete(todos: ArrayList<Todo>)
    }

    /**
     * The lambda flow emits one list. The repository query runs on IO, and the listener is called
     * in the collector's context inside the context's coroutine scope.
     */
    fun queryLocalDisplayTodos(context: Context, discussionId: String, listener: OnQueryLocalTodosListener?) {
        {
            DiscussionTodoRepository.queryLocalDisplayTodos(discussionId)
        }.asFlow()
            .flowOn(Dispatchers.IO)
            .onEach {
                listener?.onQueryComplete(it)
            }
            .launchIn(context.getCoroutineScope())
    }

    /**
     * A notice uses its session id as the source id as well.
     */
    fun checkUpdateNoticeTodoReadyToDone(sessionId: String) {
        checkUpdateTodoReadyToDone(sessionId, sessionId)
    }

    fun checkUpdateTodoReadyToDone(sessionId: String, sourceId: String) {
        ctxApp.getCoroutineScope().launch(Dispatchers.IO) {
            DiscussionTodoRepository.updateTodoReadyToDone(sessionId, sourceId)
        }
    }

    @JvmOverloads
    fun updateTodoOperationType(discussionId: String, todoId: String, operationType: Int, afterAction: (() -> Unit)? = null) {

        DbThreadPoolExecutor.getInstance().execute {
            dbUpdateTodoOperationTypeSync(discussionId, null, todoId, operationType, TimeUtil.getCurrentTimeInMillis())

            if(isOnMainThread()) {
                afterAction?.invoke()
            } else {
                uiHandler.postDelayed( {
                    afterAction?.invoke()
                },0)
            }
        }
    }

    /**
     * Builds three name/value maps. The message body is stored as Gson JSON, and a
     * DiscussionNotice body type is written as "NOTICE" instead of its own string value.
     */
    private fun convertChatBodyToMetadata(chatPostMessage: ChatPostMessage): MutableList<HashMap<String, String>> {
        val metadata: MutableList<HashMap<String, String>> = ArrayList()
        metadata.add(HashMap<String, String>().apply {
            put("name", "delivery_id")
            put("value", chatPostMessage.deliveryId)
        })
        metadata.add(HashMap<String, String>().apply {
            put("name", "body")
            put("value", Gson().toJson(chatPostMessage.chatBody))
        })
        metadata.add(HashMap<String, String>().apply {
            put("name", "body_type")
            put("value", if (BodyType.DiscussionNotice === chatPostMessage.mBodyType) "NOTICE" else chatPostMessage.mBodyType.stringValue())
        })
        return metadata
    }
}
