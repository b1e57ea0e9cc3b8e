package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.model.discussion.DiscussionNote

// The discussion note (sign-up list) calls of a group discussion. Each throws on failure.

internal class DiscussionNoteResponse(
    @SerializedName("result")
    val result: DiscussionNote? = null
) : BasicResponseJSON()

/** An exported note: the file's media id and its text (tab-separated rows). */
internal class DiscussionNoteExport(
    @SerializedName("media_id")
    val mediaId: String? = null,
    @SerializedName("content")
    val content: String? = null,
)

internal class DiscussionNoteExportResponse(
    @SerializedName("result")
    val result: DiscussionNoteExport? = null
) : BasicResponseJSON()

private fun noteUrl(context: Context, discussionId: String, path: String): String {
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    return "${UrlConstantManager.getInstance().apiUrl}discussions/$discussionId/notes$path?access_token=$token"
}

private fun <T : BasicResponseJSON> checked(httpResult: HttpResult, type: Class<T>): T {
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, type))
    }
    if (!httpResult.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    @Suppress("UNCHECKED_CAST")
    return httpResult.resultResponse as T
}

/** Creates the note in the discussion; the server answers with the note. */
fun remoteCreateDiscussionNoteSync(context: Context, discussionId: String, request: CreateDiscussionNoteReq): DiscussionNote? {
    return checked(HttpURLConnectionComponent.getInstance().postHttp(noteUrl(context, discussionId, ""), JsonUtil.toJson(request)), DiscussionNoteResponse::class.java).result
}

/** The note as it stands now (its card in the chat carries only its id). */
fun remoteQueryDiscussionNoteSync(context: Context, discussionId: String, noteId: String): DiscussionNote? {
    return checked(HttpURLConnectionComponent.getInstance().getHttp(noteUrl(context, discussionId, "/$noteId")), DiscussionNoteResponse::class.java).result
}

/** Sets the login user's entries of the note. */
fun remoteAppendDiscussionNoteSync(context: Context, discussionId: String, noteId: String, request: AppendDiscussionNoteReq): DiscussionNote? {
    return checked(HttpURLConnectionComponent.getInstance().postHttp(noteUrl(context, discussionId, "/$noteId/items"), JsonUtil.toJson(request)), DiscussionNoteResponse::class.java).result
}

/** The note exported as a file. */
internal fun remoteExportDiscussionNoteSync(context: Context, discussionId: String, noteId: String): DiscussionNoteExport? {
    return checked(HttpURLConnectionComponent.getInstance().postHttp(noteUrl(context, discussionId, "/$noteId/export"), "{}"), DiscussionNoteExportResponse::class.java).result
}
