/*
 * Calls the work status endpoints: set, delete, list, and a chunked snapshot query. Each builds
 * its URL by formatting the login user's access token into a URL template, adding the status id
 * first for delete. The HttpResult then goes to answer, which either returns the parsed response
 * of the expected class or throws the error handler's exception. Server data classes are then
 * mapped to app models, and missing lists become empty lists.
 */
@file:JvmName("WorkStatusRemote")

package com.selnotro.atwork.modules.workStatus.data.remote

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.workStatus.model.DeleteWorkStatusRequest
import com.selnotro.atwork.api.sdk.workStatus.model.SetWorkStatusRequest
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusSnapshot
import com.selnotro.atwork.infrastructure.model.workStatus.data.SystemWorkStatusData
import com.selnotro.atwork.infrastructure.model.workStatus.data.UserWorkStatusData
import com.selnotro.atwork.infrastructure.model.workStatus.data.WorkStatusSnapshotData
import com.selnotro.atwork.infrastructure.model.workStatus.data.toUserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.data.toWorkStatusSnapshot
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.ctxApp

/** How many users one snapshot query asks for. */
private const val SNAPSHOT_CHUNK = 100

/**
 * Gson target for the set call: the status as the server now has it, under "result".
 */
private class UserWorkStatusResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: UserWorkStatusData? = null
}

/**
 * Gson target for the list call: the user's statuses and the system statuses, both under "result".
 */
private class WorkStatusListResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: WorkStatusList? = null

    class WorkStatusList {
        @SerializedName("user_statuses")
        var userStatuses: List<UserWorkStatusData>? = null

        @SerializedName("system_statuses")
        var systemStatuses: List<SystemWorkStatusData>? = null
    }
}

/**
 * Gson target for the snapshot query: one snapshot per user who has a status, under "result".
 */
private class WorkStatusSnapshotsResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: List<WorkStatusSnapshotData>? = null
}

/**
 * The login user's access token; each of the four URLs below is formatted with it.
 */
private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

/** The parsed answer, or the failure as an exception. */
private fun <T : BasicResponseJSON> answer(httpResult: HttpResult, clazz: Class<T>): T {
    // Only a network success is parsed, and the parsed object is handed to httpResult before
    // resultResponse is read below.
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, clazz))
    }
    val response = httpResult.resultResponse
    // The response is returned only when the request counts as successful and the response is of
    // the requested class. Any other case, including a failed network call, throws the exception
    // the error handler builds from the result.
    if (httpResult.isRequestSuccess && clazz.isInstance(response)) {
        return clazz.cast(response)!!
    }
    throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/** Sets one of the user's work statuses; gives the status as the server now has it. */
fun remoteSetWorkStatusSync(context: Context, request: SetWorkStatusRequest): UserWorkStatusData {
    // The template takes only the token. It is the same URL the list query reads with GET, while
    // this call POSTs the request as JSON.
    val url = String.format(UrlConstantManager.getInstance().workStatusUrl, token(context))
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request))
    // A successful answer with no "result" still fails, with the exception built from the same
    // HttpResult.
    return answer(httpResult, UserWorkStatusResponse::class.java).result
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

fun remoteDeleteWorkStatusSync(context: Context, request: DeleteWorkStatusRequest) {
    // The status id fills the template before the token.
    val url = String.format(UrlConstantManager.getInstance().deleteWorkStatusUrl, request.statusId, token(context))
    // Only the throw matters here, since a successful answer returns nothing to the caller.
    answer(HttpURLConnectionComponent.getInstance().deleteHttp(url), BasicResponseJSON::class.java)
}

/** The user's own statuses and the domain's system statuses. */
suspend fun remoteQueryWorkStatusListDisplaySuspend(context: Context): Pair<List<UserWorkStatus>, List<SystemWorkStatus>> {
    val url = String.format(UrlConstantManager.getInstance().workStatusUrl, token(context))
    // A null result gives two empty lists rather than an error.
    val list = answer(HttpURLConnectionComponent.getInstance().getHttp(url), WorkStatusListResponse::class.java).result
    val users = list?.userStatuses?.map { it.toUserWorkStatus() } ?: emptyList()
    // System statuses are built field by field here, while user statuses go through their own
    // mapper.
    val systems = list?.systemStatuses?.map {
        SystemWorkStatus(it.statusId, it.icon, it.title, it.enTitle, it.twTitle, it.reply, it.enReply, it.twReply,
            it.statusReply, it.suggestion, it.disabled, it.sortOrder)
    } ?: emptyList()
    return users to systems
}

/** The current work status of each of these users who has one, asked for in chunks. */
suspend fun remoteQueryUserWorkStatusSnapshotListChunkedSuspend(userIds: List<String>): List<WorkStatusSnapshot> {
    // Uses the application context, because this function takes no context parameter.
    val context = ctxApp
    val url = String.format(UrlConstantManager.getInstance().workStatusSnapshotsUrl, token(context))
    // Duplicates are dropped before chunking. For example, 250 ids with 20 repeats become 230
    // unique ids, sent as requests of 100, 100 and 30, and the answers are joined in chunk order.
    // An empty id list sends no request at all. A failing chunk throws, and the chunks already
    // fetched are lost.
    return userIds.distinct().chunked(SNAPSHOT_CHUNK).flatMap { chunk ->
        val body = JsonObject()
        // The chunk goes under "user_ids" as a JSON array, built by serializing the list and
        // parsing it back into a JSON tree.
        body.add("user_ids", JsonParser.parseString(JsonUtil.toJson(chunk)))
        val response = answer(HttpURLConnectionComponent.getInstance().postHttp(url, body.toString()), WorkStatusSnapshotsResponse::class.java)
        response.result?.map { it.toWorkStatusSnapshot() } ?: emptyList()
    }
}
