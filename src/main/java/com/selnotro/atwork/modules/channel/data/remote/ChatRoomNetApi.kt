/*
 * Wraps the chatroom SDK's synchronous channel calls so that callers get parsed results or an
 * exception, not a raw HttpResult. Each wrapper calls the imported SDK function and keeps the
 * result only when isRequestSuccess is true. Most then cast resultResponse to the expected
 * response type and return its result field. Any failed request or mismatched response goes
 * through NetworkHttpResultErrorHandler.toException and is thrown. Functions after the first
 * divider comment return the BasicResponseJSON, or the whole HttpResult, and leave reading it to
 * the caller; the channel message listing also reparses the raw body to attach each conversation's
 * last message.
 */
package com.selnotro.atwork.modules.channel.data.remote

import android.content.Context

import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.remoteAllocateChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteChannelsOfflineMessagesSync
import com.selnotro.atwork.api.sdk.chatroom.remoteChannelTracesSync
import com.selnotro.atwork.api.sdk.chatroom.remoteChannelMembersSync
import com.selnotro.atwork.api.sdk.chatroom.remoteChannelsMessagesSync
import com.selnotro.atwork.api.sdk.chatroom.remoteCreateChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteJoinChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteLeaveChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteModifyChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryAddChannelAdminSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryAllChannelListSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryChannelDetailSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryChannelPermissionSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryChannelScopesSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryChannelSettingsSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryChannelShareDetailSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryChannelShareListSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryCreateChannelShareSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryDelChannelShareSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryDismissChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryInviteChannelMemberSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryJoinChannelDetailSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryKickChannelMemberSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryModifyChannelScopesSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryMuteChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryRemoveChannelAdminSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryTransferChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteQueryUnMuteChannelSync
import com.selnotro.atwork.api.sdk.chatroom.remoteTraceChannelSync
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelConversationResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelConversationsResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailJoinedResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailJoinedResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailNoJoinResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermission
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermissionResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelSettingRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareDetailResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareDetailResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareListResponse
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil

import org.json.JSONObject

/**
 * 获取所有频道组的频道
 */
fun remoteQueryAllChannelListSync(
    context: Context,
    kw: String,
    joined: Boolean,
    needJoinedParams: Boolean,
    skip: Int,
    limit: Int
): List<Channel> {
    // Explicit imports outrank same-package declarations in Kotlin, so this call reaches the
    // imported SDK function with this name and parameter list, not this wrapper. Every same-named
    // wrapper below relies on the same rule.
    val result = remoteQueryAllChannelListSync(context, kw, joined, needJoinedParams, skip, limit)

    // The elvis covers two cases: a failed request, and a successful one whose resultResponse is
    // null or not a ChannelListResponse. Both throw an exception built from the same HttpResult,
    // so this function never returns an empty list in place of an error.
    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelListResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    // Only the records list of the result object is handed back to the caller.
    return response.result.records
}

fun remoteCreateChannelSync(context: Context, request: CreateChannelRequest): Channel {
    val result = remoteCreateChannelSync(context, request)

    // Returns the Channel parsed from the create response; a failure throws rather than returning
    // null.
    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * states and skip go to the SDK unchanged, and the whole ChannelMemberListResult is returned
 * rather than a plain list of members.
 */
fun remoteChannelMembersSync(context: Context, channelId: String, states: String, skip: Int): ChannelMemberListResult {
    val result = remoteChannelMembersSync(context, channelId, states, skip)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelMemberListResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Fetches the channel conversation list and then sets each entry's lastMessage from the raw body,
 * so the returned objects are changed before the caller sees them.
 */
fun remoteChannelMessagesSync(context: Context): List<ChannelConversationResult> {
    val result = remoteChannelsMessagesSync(context)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelConversationsResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    // fill in each conversation's last message from the raw json
    try {
        // The raw text in result.result is parsed a second time with org.json, because the
        // converter below takes each last_message object as a string.
        val jsonObject = JSONObject(result.result)
        val jsonArray = jsonObject.optJSONArray("result")
        jsonArray?.let {
            val length = it.length()
            for (i in 0 until length) {
                // Entries are matched by position: JSON element i is taken to be
                // response.result[i], so both lists must share order and length. With three JSON
                // elements but two parsed conversations, indexes 0 and 1 are filled, and index 2
                // throws once it has a last_message. An element with no last_message is skipped.
                val json = jsonArray.optJSONObject(i).optJSONObject("last_message")
                json?.let { jsonObject ->
                    val message = MessageCovertUtil.covertJsonToMessageOffline(jsonObject.toString())
                    // This assignment changes the same objects that the function returns.
                    response.result[i].lastMessage = message
                }
            }
        }
    } catch (e: Exception) {
        // Any parse or indexing error is only printed. The typed list is still returned with
        // whatever lastMessage values were set before the failure, so callers must cope with
        // entries that were not filled.
        e.printStackTrace()
    }
    return response.result
}

/**
 * Returns the members from the add-admin response as an ArrayList, while the remove-admin wrapper
 * returns a List.
 */
fun remoteQueryAddChannelAdminSync(context: Context, channelId: String, request: ChannelMembersRequest): ArrayList<ChannelMember> {
    val result = remoteQueryAddChannelAdminSync(context, channelId, request)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelMembersResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Parses the response as ChannelDetailNoJoinResponse and returns only its Channel;
 * remoteQueryJoinedChannelDetailSync uses the joined response type instead.
 */
fun remoteQueryChannelDetailSync(context: Context, channelId: String): Channel {
    val result = remoteQueryChannelDetailSync(context, channelId)
    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelDetailNoJoinResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * This is the only wrapper here that takes no Context, matching the SDK call it wraps.
 */
fun remoteQueryChannelPermissionSync(): ChannelPermission {
    val result = remoteQueryChannelPermissionSync()

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelPermissionResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Calls the plural-named SDK function remoteQueryChannelScopesSync under a singular wrapper name.
 */
fun remoteQueryChannelScopeSync(context: Context, channelId: String): ChannelScopeResult {
    val result = remoteQueryChannelScopesSync(context, channelId)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelScopeResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Looks up a share by linkId alone, with no channel id.
 */
fun remoteQueryChannelShareDetailSync(context: Context, linkId: String): ChannelShareDetailResult {
    val result = remoteQueryChannelShareDetailSync(context, linkId)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelShareDetailResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Returns every share link of the channel, each of the same type that the create call returns for
 * one link.
 */
fun remoteQueryChannelShareListSync(context: Context, channelId: String): List<ChannelShareLinkResult> {
    val result = remoteQueryChannelShareListSync(context, channelId)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelShareListResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Returns the single new link from the create response.
 */
fun remoteQueryCreateChannelShareSync(context: Context, channelId: String, request: ChannelCreateShareRequest): ChannelShareLinkResult {
    val result = remoteQueryCreateChannelShareSync(context, channelId, request)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelShareLinkResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * The invite response is parsed as ChannelDetailJoinedResponse, the same type the joined-detail
 * query uses, so callers get a channel detail rather than a status.
 */
fun remoteQueryInviteChannelMemberSync(context: Context, channelId: String, request: ChannelInviteRequest): ChannelDetailJoinedResult {
    val result = remoteQueryInviteChannelMemberSync(context, channelId, request)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelDetailJoinedResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

/**
 * Passes chatroomId to the SDK's remoteQueryJoinChannelDetailSync and expects the same response
 * type as the invite call.
 */
fun remoteQueryJoinedChannelDetailSync(context: Context, chatroomId: String): ChannelDetailJoinedResult {
    val result = remoteQueryJoinChannelDetailSync(context, chatroomId)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelDetailJoinedResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

fun remoteQueryRemoveChannelAdminSync(context: Context, channelId: String, request: ChannelMembersRequest): List<ChannelMember> {
    val result = remoteQueryRemoveChannelAdminSync(context, channelId, request)

    val response = result.takeIf { it.isRequestSuccess }?.resultResponse as? ChannelMembersResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    return response.result
}

fun remoteJoinChannelSync(context: Context, channelId: String, request: ChannelJoinRequest): Boolean {
    val result = remoteJoinChannelSync(context, channelId, request)

    // There is no cast here, so any non-null resultResponse is accepted. A failed request, or a
    // successful one with a null resultResponse, throws.
    val response = result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
    // Returns true only when the status is 0, so false means the server answered with a non-zero
    // status.
    return response.status == 0
}

//------------------------------------------空接口-----------------------------------//

fun remoteTraceChannelSync(context: Context, channelId: String): BasicResponseJSON {
    val result = remoteTraceChannelSync(context, channelId)

    // From here on the wrappers skip the cast and hand back the BasicResponseJSON for callers to
    // read. A null resultResponse after a successful request still throws.
    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Sends only the channel id and returns the response unparsed.
 */
fun remoteLeaveChannelSync(context: Context, channelId: String): BasicResponseJSON {
    val result = remoteLeaveChannelSync(context, channelId)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Mute takes a ChannelMembersMuteRequest, while unmute takes a plain ChannelMembersRequest.
 */
fun remoteQueryMuteChannelSync(context: Context, channelId: String, request: ChannelMembersMuteRequest): BasicResponseJSON {
    val result = remoteQueryMuteChannelSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

fun remoteQueryUnMuteChannelSync(context: Context, channelId: String, request: ChannelMembersRequest): BasicResponseJSON {
    val result = remoteQueryUnMuteChannelSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

fun remoteModifyChannelSync(context: Context, channelId: String, request: ChannelModifyRequest): BasicResponseJSON {
    val result = remoteModifyChannelSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Takes only Context, with no channel id or request body.
 */
fun remoteAllocateChannelSync(context: Context): BasicResponseJSON {
    val result = remoteAllocateChannelSync(context)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Dismissing needs only the channel id, and the BasicResponseJSON comes back as is.
 */
fun remoteQueryDismissChannelSync(context: Context, channelId: String): BasicResponseJSON {
    val result = remoteQueryDismissChannelSync(context, channelId)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Returns the whole HttpResult, not a parsed response, and calls the plural
 * remoteChannelsOfflineMessagesSync. A failure is still thrown, so any returned value has
 * isRequestSuccess true.
 */
fun remoteChannelOfflineMessagesSync(context: Context, channelId: String, endTime: Long): HttpResult {
    val result = remoteChannelsOfflineMessagesSync(context, channelId, endTime)

    return result.takeIf { it.isRequestSuccess } ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Like the offline message call, the successful HttpResult itself is returned for the caller to
 * parse.
 */
fun remoteChannelTracesSync(context: Context, request: ChannelIdsRequest): HttpResult {
    val result = remoteChannelTracesSync(context, request)

    return result.takeIf { it.isRequestSuccess } ?: throw NetworkHttpResultErrorHandler.toException(result)
}

//------------------------------------------空接口-----------------------------------//

fun remoteQueryKickChannelMemberSync(context: Context, channelId: String, request: ChannelMembersRequest): BasicResponseJSON {
    // Kick uses the same ChannelMembersRequest type as the admin changes and unmute.
    val result = remoteQueryKickChannelMemberSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}


/**
 * Takes a single ChannelMemberRequest, not the ChannelMembersRequest that kick and the admin
 * changes use.
 */
fun remoteQueryTransferChannelSync(context: Context, channelId: String, request: ChannelMemberRequest): BasicResponseJSON {
    val result = remoteQueryTransferChannelSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Deleting a share needs both the channel id and the linkId, while the share detail lookup needs
 * only linkId.
 */
fun remoteQueryDelChannelShareSync(context: Context, channelId: String, linkId: String): BasicResponseJSON {
    val result = remoteQueryDelChannelShareSync(context, channelId, linkId)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}


/**
 * Calls the plural remoteQueryModifyChannelScopesSync and returns its BasicResponseJSON unparsed.
 */
fun remoteQueryModifyChannelScopeSync(context: Context, channelId: String, request: ChannelScopeModifyRequest): BasicResponseJSON {
    val result = remoteQueryModifyChannelScopesSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}

/**
 * Calls remoteQueryChannelSettingsSync with the ChannelSettingRequest for this channel and returns
 * the BasicResponseJSON unparsed.
 */
fun remoteQueryChannelSettingSync(context: Context, channelId: String, request: ChannelSettingRequest): BasicResponseJSON {
    val result = remoteQueryChannelSettingsSync(context, channelId, request)

    return result.takeIf { it.isRequestSuccess }?.resultResponse ?: throw NetworkHttpResultErrorHandler.toException(result)
}
