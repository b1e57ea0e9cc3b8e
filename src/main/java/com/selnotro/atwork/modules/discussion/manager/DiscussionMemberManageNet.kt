package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.discussion.DiscussionFactory
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionSettingsResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

// The group-management calls (admins, chat bans) of a discussion. Each throws on failure.

internal class DiscussionDetailResponse(
    @SerializedName("result")
    val result: Discussion? = null
) : BasicResponseJSON()

internal class DiscussionMemberIdsRequest(
    @SerializedName("member_ids")
    val memberIds: List<String>
)

private fun discussionUrl(context: Context, discussionId: String, path: String, ops: String?): String {
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    val opsParam = if (ops == null) "" else "ops=$ops&"
    return "${UrlConstantManager.getInstance().apiUrl}discussions/$discussionId$path?${opsParam}access_token=$token"
}

/** The group from the server's answer, its template's features keeping their own JSON. */
private fun parseDiscussionDetail(json: String?): DiscussionDetailResponse? {
    val response = NetGsonHelper.fromNetJson(json, DiscussionDetailResponse::class.java)
    val rawDiscussion = json?.let { runCatching { org.json.JSONObject(it).optJSONObject("result") }.getOrNull() }
    DiscussionFactory.assembleDiscussionFeatures(rawDiscussion, response?.result)
    return response
}

private fun checked(httpResult: HttpResult): HttpResult {
    if (httpResult.isNetSuccess) {
        httpResult.result(parseDiscussionDetail(httpResult.result))
    }
    if (!httpResult.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    return httpResult
}

/** The group with its members, their roles and chat bans, as the server has it. */
fun remoteQueryDiscussionDetailSync(context: Context, discussionId: String): Discussion {
    val httpResult = checked(HttpURLConnectionComponent.getInstance().getHttp(discussionUrl(context, discussionId, "", null)))
    return (httpResult.resultResponse as DiscussionDetailResponse).result
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

/** Makes the users admins (add) or plain members again; only the owner may. */
fun remoteModifyDiscussionAdminsSync(context: Context, discussionId: String, userIds: List<String>, add: Boolean) {
    val body = JsonUtil.toJson(DiscussionMemberIdsRequest(userIds))
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "/admins", if (add) "add" else "remove"), body))
}

/** Bans the users from speaking in the group, or lifts their ban. */
fun remoteBanDiscussionMembersSync(context: Context, discussionId: String, userIds: List<String>, ban: Boolean) {
    val body = JsonUtil.toJson(DiscussionMemberIdsRequest(userIds))
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "/chat-ban", if (ban) "add" else "remove"), body))
}

/** Bans everyone but the owner and admins from speaking, or lifts that ban. */
fun remoteBanDiscussionAllSync(context: Context, discussionId: String, ban: Boolean) {
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "/chat-ban/all", if (ban) "add" else "remove"), "{}"))
}

/** The server's answer about the group, parsed; it does not throw. */
internal fun queryDiscussionDetailHttpSync(context: Context, discussionId: String): HttpResult {
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(discussionUrl(context, discussionId, "", null))
    if (httpResult.isNetSuccess) {
        httpResult.result(parseDiscussionDetail(httpResult.result))
    }
    return httpResult
}

internal class DiscussionSettingsResponse(
    @SerializedName("result")
    val result: DiscussionSettingsResult? = null
) : BasicResponseJSON()

/** The group's settings (owner control, private chat). */
fun remoteQueryDiscussionSettingsSync(context: Context, discussionId: String): DiscussionSettingsResult {
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(discussionUrl(context, discussionId, "/settings", null))
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DiscussionSettingsResponse::class.java))
    }
    if (!httpResult.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(httpResult)
    return (httpResult.resultResponse as? DiscussionSettingsResponse)?.result ?: DiscussionSettingsResult()
}

/** Changes the group's settings; only the owner and admins may. */
fun remoteSetDiscussionSettingsSync(context: Context, discussionId: String, request: DiscussionSettingsRequest) {
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "/settings", null), JsonUtil.toJson(request)))
}

internal class ModifyDiscussionRequest(
    @SerializedName("name")
    val name: String?,
    @SerializedName("notice")
    val notice: String?
)

/** Changes the group's name and/or notice (null ones are not sent); the server answers the group. */
fun remoteModifyDiscussionSync(context: Context, discussionId: String, name: String?, notice: String?) {
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "", null), JsonUtil.toJson(ModifyDiscussionRequest(name, notice))))
}

/** Makes the user the owner; the old owner stays as a member. */
fun remoteTransferDiscussionOwnerSync(context: Context, discussionId: String, userId: String) {
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "/transfer", null), JsonUtil.toJson(DiscussionMemberIdsRequest(listOf(userId)))))
}

/** Dismisses the group; only the owner may. */
fun remoteDismissDiscussionSync(context: Context, discussionId: String) {
    checked(HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, discussionId, "/dismiss", null), "{}"))
}

internal class CreateDiscussionRequest(
    @SerializedName("name")
    val name: String,
    @SerializedName("member_ids")
    val memberIds: List<String>,
    @SerializedName("template_id")
    val templateId: String?
)

/** Creates a group owned by the login user with these members, from the template (its tags and features). */
fun remoteCreateDiscussionSync(context: Context, name: String, memberIds: List<String>, templateId: String?): Discussion {
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    val url = "${UrlConstantManager.getInstance().apiUrl}discussions?access_token=$token"
    val httpResult = checked(HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(CreateDiscussionRequest(name, memberIds, templateId))))
    return (httpResult.resultResponse as DiscussionDetailResponse).result
        ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
}

internal class DiscussionListResponse(
    @SerializedName("result")
    val result: List<Discussion>? = null
) : BasicResponseJSON()

/** The groups the login user is a member of, as the server has them. */
fun remoteQueryMyDiscussionsSync(context: Context): List<Discussion> {
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    val userId = LoginUserInfo.getInstance().getLoginUserId(context)
    val url = "${UrlConstantManager.getInstance().apiUrl}users/$userId/discussions?access_token=$token"
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DiscussionListResponse::class.java))
    }
    if (!httpResult.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(httpResult)
    return (httpResult.resultResponse as? DiscussionListResponse)?.result.orEmpty()
}
