/*
 * Builds each to-do service request by filling a URL template from UrlConstantManager with path
 * values and the login user's access token. It then sends the request through
 * HttpURLConnectionComponent on the calling thread. When the network call went through, the raw
 * answer in the HttpResult is replaced with a parsed response object. Every public call ends in
 * get, post or, for deletion, deleteHttp, followed by parse; action and members hold the URL
 * shapes shared by state changes and role edits. Nothing is kept between calls, so they may run in
 * any order.
 */
package com.selnotro.atwork.api.sdk.task

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.bing.responseJson.BingScopeList
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskHandleTaskRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRecycleRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.api.sdk.task.responseJson.TaskCreateResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskDetailResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskListResp
import com.selnotro.atwork.api.sdk.task.responseJson.TaskParticipantsResp
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/**
 * The to-do service calls, run on the caller's thread. Each gives the HttpResult with the answer
 * parsed into its response type when the network call went through.
 */
object TaskSyncNetService {

    /**
     * Read anew for every URL built and never cached here, so each request carries the token
     * current at that moment.
     */
    private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    private fun urls() = UrlConstantManager.getInstance()

    /**
     * Parsing happens only on a net success. The same HttpResult is returned either way, so a
     * caller gets either the parsed object or the untouched failure. The parsed object may be
     * null, because NetGsonHelper returns null for empty or unparsable text.
     */
    private fun <T : BasicResponseJSON> parse(httpResult: HttpResult, clazz: Class<T>): HttpResult {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, clazz))
        }
        return httpResult
    }

    private fun get(url: String, clazz: Class<out BasicResponseJSON>) = parse(HttpURLConnectionComponent.getInstance().getHttp(url), clazz)

    /**
     * A null body is sent as "{}", so a POST without a payload, such as finish or star, still
     * carries a JSON object. Any other body is serialized with JsonUtil.
     */
    private fun post(url: String, body: Any?, clazz: Class<out BasicResponseJSON>) =
        parse(HttpURLConnectionComponent.getInstance().postHttp(url, if (body == null) "{}" else JsonUtil.toJson(body)), clazz)

    private fun action(context: Context, todoId: String, action: String, body: Any? = null) =
        post(String.format(urls().taskActionUrl, todoId, action, token(context)), body, BasicResponseJSON::class.java)

    private fun members(context: Context, todoId: String, role: String, operation: String, body: Any) =
        post(String.format(urls().taskMembersUrl, todoId, role, operation, token(context)), body, TaskParticipantsResp::class.java)

    fun newTask(context: Context, request: PostTaskRequest): HttpResult =
        post(String.format(urls().taskNewUrl, token(context)), request, TaskCreateResp::class.java)

    /** The user's tasks changed since beginTime (0: all). */
    fun getTaskList(context: Context, beginTime: Long): HttpResult =
        get(String.format(urls().taskListUrl, beginTime, token(context)), TaskListResp::class.java)

    fun getTaskDetail(context: Context, todoId: String): HttpResult =
        get(String.format(urls().taskUrl, todoId, token(context)), TaskDetailResp::class.java)

    /**
     * An update answer is parsed as TaskDetailResp, the same type as a read.
     */
    fun updateTask(context: Context, todoId: String, request: PostTaskRequest): HttpResult =
        post(String.format(urls().taskUrl, todoId, token(context)), request, TaskDetailResp::class.java)

    /** The assigner deletes the task for everyone. */
    fun assignerDelTask(context: Context, todoId: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().deleteHttp(String.format(urls().taskUrl, todoId, token(context))), BasicResponseJSON::class.java)

    /** An executor finishes their own part. */
    fun finishTask(context: Context, todoId: String): HttpResult = action(context, todoId, "finish")

    /** The assigner completes the whole task. */
    fun completeTask(context: Context, todoId: String): HttpResult = action(context, todoId, "complete")

    /**
     * Sent with no body, so the request carries "{}"; only the action segment differs from
     * assigneeUnCompleteTask.
     */
    fun assignerUnCompleteTask(context: Context, todoId: String): HttpResult = action(context, todoId, "assigner_uncomplete")

    fun assigneeUnCompleteTask(context: Context, todoId: String): HttpResult = action(context, todoId, "assignee_uncomplete")

    /**
     * Unlike the other actions, the mark calls carry a body: the participant ids whose part is
     * marked.
     */
    fun assignerMarkComplete(context: Context, todoId: String, request: PostTaskHandleTaskRequest): HttpResult =
        action(context, todoId, "mark_complete", request)

    fun assignerMarkUnComplete(context: Context, todoId: String, request: PostTaskHandleTaskRequest): HttpResult =
        action(context, todoId, "mark_uncomplete", request)

    fun starTask(context: Context, todoId: String): HttpResult = action(context, todoId, "star")

    fun unStarTask(context: Context, todoId: String): HttpResult = action(context, todoId, "unstar")

    /**
     * Add calls send TaskSelectMember entries and remove calls send only participant ids. Both go
     * to the same role URL, which differs only in the operation segment.
     */
    fun addExecutor(context: Context, todoId: String, request: PostTaskAddMemberRequest) = members(context, todoId, "assignees", "add", request)

    fun removeExecutor(context: Context, todoId: String, request: PostTaskDelMemberRequest) = members(context, todoId, "assignees", "remove", request)

    fun addFollower(context: Context, todoId: String, request: PostTaskAddMemberRequest) = members(context, todoId, "followers", "add", request)

    fun removeFollower(context: Context, todoId: String, request: PostTaskDelMemberRequest) = members(context, todoId, "followers", "remove", request)

    fun addCollaborator(context: Context, todoId: String, request: PostTaskAddMemberRequest) = members(context, todoId, "collaborators", "add", request)

    fun removeCollaborator(context: Context, todoId: String, request: PostTaskDelMemberRequest) = members(context, todoId, "collaborators", "remove", request)

    fun recycleTask(context: Context, request: PostTaskRecycleRequest): HttpResult =
        post(String.format(urls().taskRecycleUrl, "recycle", token(context)), request, TaskParticipantsResp::class.java)

    fun unRecycleTask(context: Context, request: PostTaskRecycleRequest): HttpResult =
        post(String.format(urls().taskRecycleUrl, "unrecycle", token(context)), request, TaskParticipantsResp::class.java)

    /** "result": true when the to-do feature is switched off for the domain. */
    fun taskScope(context: Context): HttpResult =
        get(String.format(urls().taskScopeUrl, token(context)), BasicResponseJSON::class.java)

    /**
     * Parsed as BingScopeList, a type from the bing package, unlike the other to-do answers.
     */
    fun taskDiscussionMemberDeny(context: Context): HttpResult =
        get(String.format(urls().taskDiscussionMemberDenyUrl, token(context)), BingScopeList::class.java)
}
