/*
 * Sends two kinds of request. Calls to the login user's own server put the access token in the
 * query string. Calls to a federation join the federation's host with a path and carry no token;
 * they send the serialized signature header instead. Every answer goes through parsed, which reads
 * the typed body on a net success. On a failure it still reads the bare envelope when there is a
 * body, so callers can check the status either way.
 */
package com.selnotro.atwork.api.sdk.federation

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionCreateRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionDismissRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionInviteRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionKickRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionProfileModifyRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionQuitRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationSendMessageRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationSignatureHeader
import com.selnotro.atwork.api.sdk.federation.model.request.FederationStarUserRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationUserInitializeOrModifyRequest
import com.selnotro.atwork.api.sdk.federation.model.request.GenerateFederationSignatureRequest
import com.selnotro.atwork.api.sdk.federation.model.response.FederationSendMessageResponse
import com.selnotro.atwork.api.sdk.federation.model.response.GenerateFederationSignatureResponse
import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationDiscussionResponse
import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationUserResponse
import com.selnotro.atwork.api.sdk.federation.model.response.QueryFederationsResponse
import com.selnotro.atwork.api.sdk.federation.model.response.SearchFederationUserResponse
import com.selnotro.atwork.api.sdk.federation.model.response.SyncFederationDiscussionResponse
import com.selnotro.atwork.api.sdk.federation.model.response.SyncStarredFederationUserResponse
import com.selnotro.atwork.api.sdk.federation.model.response.TransferFederationConversionIdResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserProfileData
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import java.net.URLEncoder

// The calls to the login user's own server about federations (the list, the signature) and to a
// federation's own api (host: the federation's endpoint, signed with the signature header). Each
// gives the HttpResult with its answer parsed; none throws.

private fun ownUrl(context: Context, path: String): String {
    // The token is read per call, so it is always the current login user's.
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    // Own-server paths carry no query of their own, so the token always follows a "?".
    return "${UrlConstantManager.getInstance().apiUrl}$path?access_token=$token"
}

/**
 * Adds a slash only when the host lacks one. For example, both "h" and "h/" with "users/me" give
 * "h/users/me". Paths may hold their own query string, such as "users?query=x".
 */
private fun federationUrl(host: String, path: String): String = (if (host.endsWith("/")) host else "$host/") + path

/**
 * Form encoding as URLEncoder does it: "a b/c" becomes "a+b%2Fc". Every id and query value is
 * passed through it before it enters a path or query.
 */
private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

/**
 * Returns the same HttpResult, so its status and raw body stay available to callers alongside any
 * parsed response.
 */
private fun <T : BasicResponseJSON> HttpResult.parsed(type: Class<T>): HttpResult {
    if (isNetSuccess) {
        // On a net success the body is parsed into the caller's type and handed to result(...).
        result(NetGsonHelper.fromNetJson(result, type))
    } else if (!result.isNullOrEmpty()) {
        // a refusal still carries the envelope (its status tells a rejected signature apart)
        NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java)?.let { result(it) }
    }
    // With no net success and an empty body, or an envelope that fails to parse, the result comes
    // back without a response.
    return this
}

/**
 * GET to the federation with the serialized signature header sent along.
 */
private fun <T : BasicResponseJSON> federationGet(host: String, path: String, header: FederationSignatureHeader, type: Class<T>): HttpResult =
    HttpURLConnectionComponent.getInstance().getHttp(federationUrl(host, path), null, header.serializeHttpHeaderData()).parsed(type)

/**
 * A null body is swapped for an empty map, so the POST carries an empty JSON object.
 */
private fun <T : BasicResponseJSON> federationPost(host: String, path: String, header: FederationSignatureHeader, body: Any?, type: Class<T>): HttpResult =
    HttpURLConnectionComponent.getInstance().postHttp(federationUrl(host, path), JsonUtil.toJson(body ?: emptyMap<String, String>()), null, header.serializeHttpHeaderData()).parsed(type)

//#region own server

fun remoteQueryFederationsSync(context: Context): HttpResult =
    HttpURLConnectionComponent.getInstance().getHttp(ownUrl(context, "federations")).parsed(QueryFederationsResponse::class.java)

/**
 * Asks the own server, with the access token, for a signature; the answer is read as
 * GenerateFederationSignatureResponse.
 */
fun remoteGenerateFederationSignatureSync(context: Context, request: GenerateFederationSignatureRequest): HttpResult =
    HttpURLConnectionComponent.getInstance().postHttp(ownUrl(context, "federations/signature"), JsonUtil.toJson(request))
        .parsed(GenerateFederationSignatureResponse::class.java)

//#endregion

//#region messages

fun remoteSendFederationMessageSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, messageRequest: FederationSendMessageRequest): HttpResult =
    federationPost(host, "messages", signatureHeader, messageRequest, FederationSendMessageResponse::class.java)

/**
 * Asks the federation for the conversation id between the login side and a target, each given by
 * an id and a participant type.
 */
fun remoteGetFederationConversationIdSync(
    context: Context, host: String, signatureHeader: FederationSignatureHeader,
    targetId: String, targetType: ParticipantType, selfId: String, selfType: ParticipantType,
): HttpResult {
    // Each value is encoded, and each type is sent as its stringValue(), so ids with "&" or spaces
    // cannot break the query.
    val path = "conversations?target_id=${encode(targetId)}&target_type=${encode(targetType.stringValue())}" +
            "&self_id=${encode(selfId)}&self_type=${encode(selfType.stringValue())}"
    // The path already holds the query, and federationUrl only adds the host in front.
    return federationGet(host, path, signatureHeader, TransferFederationConversionIdResponse::class.java)
}

//#endregion

//#region users

/** The login user's profile in the federation; its result is empty while there is none. */
fun remoteCheckFederationUserInitializedSync(context: Context, host: String, signatureHeader: FederationSignatureHeader): HttpResult =
    federationGet(host, "users/me", signatureHeader, QueryFederationUserResponse::class.java)

/**
 * Uses the same users/me path as the check, but by POST, which sets up the user's profile.
 */
fun remoteInitializedFederationUserSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, request: FederationUserInitializeOrModifyRequest): HttpResult =
    federationPost(host, "users/me", signatureHeader, request, QueryFederationUserResponse::class.java)

/**
 * The federation user id is encoded into the path, and the profile data is posted as it is.
 */
fun remoteModifyFederationUserProfileSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationUserId: String, profileData: FederationUserProfileData): HttpResult =
    federationPost(host, "users/${encode(federationUserId)}/profile", signatureHeader, profileData, QueryFederationUserResponse::class.java)

/**
 * Sends the same request type as the set-up call, but to the user's companies path.
 */
fun remoteModifyFederationUserCompanySync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationUserId: String, request: FederationUserInitializeOrModifyRequest): HttpResult =
    federationPost(host, "users/${encode(federationUserId)}/companies", signatureHeader, request, QueryFederationUserResponse::class.java)

/**
 * The search text is encoded, so spaces and "&" stay inside the single query value.
 */
fun remoteSearchFederationUserSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, content: String): HttpResult =
    federationGet(host, "users?query=${encode(content)}", signatureHeader, SearchFederationUserResponse::class.java)

/**
 * Reads one federation user by id as a QueryFederationUserResponse.
 */
fun remoteQueryFederationUserSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationUserId: String): HttpResult =
    federationGet(host, "users/${encode(federationUserId)}", signatureHeader, QueryFederationUserResponse::class.java)

/**
 * Lists the users this federation user has starred.
 */
fun remoteSyncStarredFederationUserSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationLoginUserId: String): HttpResult =
    federationGet(host, "users/${encode(federationLoginUserId)}/stars", signatureHeader, SyncStarredFederationUserResponse::class.java)

/**
 * Star and unstar share one path and differ only by ops=add or ops=remove; both read only the bare
 * envelope.
 */
fun remoteStarFederationUserSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationLoginUserId: String, request: FederationStarUserRequest): HttpResult =
    federationPost(host, "users/${encode(federationLoginUserId)}/stars?ops=add", signatureHeader, request, BasicResponseJSON::class.java)

/**
 * Sends the same request type as starring, with ops=remove to take the stars off.
 */
fun remoteDeStarFederationUserSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationLoginUserId: String, request: FederationStarUserRequest): HttpResult =
    federationPost(host, "users/${encode(federationLoginUserId)}/stars?ops=remove", signatureHeader, request, BasicResponseJSON::class.java)

//#endregion

//#region discussions

fun remoteQueryFederationDiscussionSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationDiscussionId: String, federationUserId: String): HttpResult =
    federationGet(host, "discussions/${encode(federationDiscussionId)}?user_id=${encode(federationUserId)}", signatureHeader, QueryFederationDiscussionResponse::class.java)

/**
 * Lists the discussions of the given federation user.
 */
fun remoteSyncFederationDiscussionSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, federationLoginUserId: String): HttpResult =
    federationGet(host, "users/${encode(federationLoginUserId)}/discussions", signatureHeader, SyncFederationDiscussionResponse::class.java)

/**
 * Creating a discussion answers with the discussion itself, read like a query.
 */
fun remoteFederationDiscussionCreateSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, request: FederationDiscussionCreateRequest): HttpResult =
    federationPost(host, "discussions", signatureHeader, request, QueryFederationDiscussionResponse::class.java)

/**
 * Kick, invite and profile changes each answer with the updated discussion.
 */
fun remoteFederationDiscussionKickSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, discussionId: String, request: FederationDiscussionKickRequest): HttpResult =
    federationPost(host, "discussions/${encode(discussionId)}/kick", signatureHeader, request, QueryFederationDiscussionResponse::class.java)

/**
 * The invited members' ids travel in the body; the path only names the discussion.
 */
fun remoteFederationDiscussionInviteSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, discussionId: String, request: FederationDiscussionInviteRequest): HttpResult =
    federationPost(host, "discussions/${encode(discussionId)}/invite", signatureHeader, request, QueryFederationDiscussionResponse::class.java)

/**
 * A new name and avatar are posted to the discussion's profile path.
 */
fun remoteFederationDiscussionProfileModifySync(context: Context, host: String, signatureHeader: FederationSignatureHeader, discussionId: String, request: FederationDiscussionProfileModifyRequest): HttpResult =
    federationPost(host, "discussions/${encode(discussionId)}/profile", signatureHeader, request, QueryFederationDiscussionResponse::class.java)

/**
 * Quit and dismiss answer with the envelope only, carrying no discussion.
 */
fun remoteFederationDiscussionQuitSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, discussionId: String, request: FederationDiscussionQuitRequest): HttpResult =
    federationPost(host, "discussions/${encode(discussionId)}/quit", signatureHeader, request, BasicResponseJSON::class.java)

/**
 * The user id in the request names who dismisses the discussion; the answer is read as the bare
 * envelope.
 */
fun remoteFederationDiscussionDismissSync(context: Context, host: String, signatureHeader: FederationSignatureHeader, discussionId: String, request: FederationDiscussionDismissRequest): HttpResult =
    federationPost(host, "discussions/${encode(discussionId)}/dismiss", signatureHeader, request, BasicResponseJSON::class.java)

//#endregion
