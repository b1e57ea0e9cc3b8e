/*
 * Makes the network calls for channels, with one top-level function for each server operation, and
 * returns the HttpResult from HttpURLConnectionComponent. Each function fills a UrlConstantManager
 * template with String.format, with path values first and the login user's access token last. It
 * then gets auth parameters from ApiSecretHelper, sends a GET or POST, and only when isNetSuccess
 * is true decrypts the body in place and swaps it for a Gson-parsed response object. Callers must
 * check isNetSuccess before reading the result as a typed response, because when it is false the
 * HttpResult is returned without being decrypted or parsed.
 */
package com.selnotro.atwork.api.sdk.chatroom

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelConversationsResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailJoinedResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailNoJoinResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermissionResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelSettingRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareDetailResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResponse
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareListResponse
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.ApiSecretHelper
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.getCtxApp

/**
 * Searches channels by keyword, with paging. The keyword is URL-encoded as UTF-8 before formatting
 * so that spaces and non-ASCII text stay intact in the query string. The template is filled in
 * this order: keyword, AtworkConfig.DOMAIN_ID, skip, limit, access token. A template whose
 * placeholders are in another order would place these values wrongly.
 */
fun remoteQueryAllChannelListSync(context: Context, kw: String, joined: Boolean, needJoinedParams: Boolean, skip: Int, limit: Int): HttpResult {

    var urlAllChannelQuery = UrlConstantManager.getInstance().queryAllChannelListUrl
    urlAllChannelQuery = String.format(urlAllChannelQuery, java.net.URLEncoder.encode(kw, "UTF-8"), AtworkConfig.DOMAIN_ID, skip, limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    // The joined filter is appended only after formatting, and only when needJoinedParams is true.
    // When needJoinedParams is false, the joined argument is ignored and the URL has no joined
    // parameter at all. For example, joined=false with needJoinedParams=true adds "&joined=false".
    if (needJoinedParams) {
        urlAllChannelQuery = "${urlAllChannelQuery}&joined=${joined}"
    }

    // Auth parameters are computed from the finished URL, so anything that should be covered, such
    // as the joined suffix above, must be appended before this call.
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlAllChannelQuery)

    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlAllChannelQuery, null, authRequestParams)

    // Decryption must come before parsing, because fromNetJson reads httpResult.result, which
    // still holds the undecrypted body until doDecryptHttpResult rewrites it.
    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        // result(...) replaces the raw string on the same HttpResult with the parsed
        // ChannelListResponse, so the object returned below carries the typed response.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelListResponse::class.java))
    }

    return httpResult
}

/**
 * 创建一个频道
 */
fun remoteCreateChannelSync(context: Context, request: CreateChannelRequest): HttpResult {

    // The create URL has only the access token as a placeholder; every channel field is sent in
    // the request body.
    var urlCreateChannelQuery = UrlConstantManager.getInstance().createChannelUrl
    urlCreateChannelQuery = String.format(urlCreateChannelQuery, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    // For POST calls with a body, auth is computed from the request object rather than from the
    // URL. The same request is then passed to postHttp twice: wrapped by wrapAesEncrypt as params,
    // and unchanged as the request argument.
    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    var httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlCreateChannelQuery, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        // A successful create is parsed as ChannelResponse rather than the plain BasicResponseJSON
        // envelope that most calls here use.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelResponse::class.java))
    }

    return httpResult
}

/**
 * Fetches channel details through the endpoint for a user who has not joined, with the channel id
 * before the token. remoteQueryJoinChannelDetailSync uses a different template and parses
 * ChannelDetailJoinedResponse instead.
 */
fun remoteQueryChannelDetailSync(context: Context, channelId: String): HttpResult {

    var urlChannelDetail = UrlConstantManager.getInstance().queryChannelDetailUrl
    urlChannelDetail = String.format(urlChannelDetail, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlChannelDetail)

    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlChannelDetail, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelDetailNoJoinResponse::class.java))
    }

    return httpResult
}

/**
 * 加入一个频道
 */
fun remoteJoinChannelSync(context: Context, channelId: String, request: ChannelJoinRequest): HttpResult {

    // Joins the channel identified in the URL. The ChannelJoinRequest goes in the encrypted body,
    // and only the BasicResponseJSON envelope is parsed from the reply.
    var urlJoinChannel = UrlConstantManager.getInstance().queryJoinChannelUrl
    urlJoinChannel = String.format(urlJoinChannel, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlJoinChannel, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}


/**
 * 关注一个频道
 */
fun remoteTraceChannelSync(context: Context, channelId: String): HttpResult {

    // Sent as a POST with no body. Since there is no request object to sign, auth is computed from
    // the URL with urlAuthByGetRequest. Leave, allocate, dismiss and share deletion work the same
    // way.
    var urlTraceChannel = UrlConstantManager.getInstance().queryTraceChannelUrl
    urlTraceChannel = String.format(urlTraceChannel, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlTraceChannel)

    // The null params and null request arguments mean postHttp is called with nothing to send
    // beyond the URL and the auth parameters.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlTraceChannel, null, null, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * 离开一个频道
 */
fun remoteLeaveChannelSync(context: Context, channelId: String): HttpResult {

    // Has the same body-less POST shape as the trace call; only the URL template differs.
    var urlLeaveChannel = UrlConstantManager.getInstance().queryLeaveChannelUrl
    urlLeaveChannel = String.format(urlLeaveChannel, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlLeaveChannel)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlLeaveChannel, null, null, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * Mute takes a ChannelMembersMuteRequest, while unmute below takes a plain ChannelMembersRequest.
 * Both are signed and encrypted from that request object and both parse BasicResponseJSON.
 */
fun remoteQueryMuteChannelSync(context: Context, channelId: String, request: ChannelMembersMuteRequest): HttpResult {

    var urlMuteChannelQuery = UrlConstantManager.getInstance().queryMuteChannelUrl
    urlMuteChannelQuery = String.format(urlMuteChannelQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlMuteChannelQuery, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}


/**
 * Unmutes the members listed in the request for the channel in the URL. Apart from the template
 * and request type, it works the same way as the mute call.
 */
fun remoteQueryUnMuteChannelSync(context: Context, channelId: String, request: ChannelMembersRequest): HttpResult {

    var urlUnMuteChannelQuery = UrlConstantManager.getInstance().queryUnMuteChannelUrl
    urlUnMuteChannelQuery = String.format(urlUnMuteChannelQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlUnMuteChannelQuery, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * Adds channel admins. Unlike most member operations here, the reply is parsed as
 * ChannelMembersResponse, and the removal call below does the same.
 */
fun remoteQueryAddChannelAdminSync(context: Context, channelId: String, request: ChannelMembersRequest): HttpResult {

    var urlSetAdminQuery = UrlConstantManager.getInstance().queryAddChannelAdminUrl
    urlSetAdminQuery = String.format(urlSetAdminQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlSetAdminQuery, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelMembersResponse::class.java))
    }

    return httpResult
}


/**
 * Removes admin rights for the members in the request, with the same flow and response type as
 * adding admins.
 */
fun remoteQueryRemoveChannelAdminSync(context: Context, channelId: String, request: ChannelMembersRequest): HttpResult {

    var urlSetAdminQuery = UrlConstantManager.getInstance().queryRemoveChannelAdminUrl
    urlSetAdminQuery = String.format(urlSetAdminQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlSetAdminQuery, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelMembersResponse::class.java))
    }

    return httpResult
}

/**
 * 获取频道成员（禁言/群主/管理员）
 * @param states
 */
fun remoteChannelMembersSync(context: Context, channelId: String, states: String, skip: Int): HttpResult {

    // limit grows with skip instead of staying a fixed page size: skip 0 gives limit 20, skip 20
    // gives 40, and skip 60 gives 80. Both numbers are sent to the server unchanged and limit is
    // not capped.
    val limit = if (skip == 0) {
        20
    } else {
        skip + 20
    }

    var urlChannelMembersQuery = UrlConstantManager.getInstance().queryChannelsMembersUrl
    // The placeholder order is channel id, states, skip, limit, token, and states is inserted
    // exactly as the caller passes it.
    urlChannelMembersQuery = String.format(urlChannelMembersQuery, channelId, states, skip, limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlChannelMembersQuery)

    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlChannelMembersQuery, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        // The member page is parsed as ChannelMemberListResponse; if the network call fails, the
        // HttpResult is returned unparsed.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelMemberListResponse::class.java))
    }

    return httpResult
}


/**
 * Modifies the channel's properties with a ChannelModifyRequest that is signed, encrypted and
 * posted. Only the BasicResponseJSON envelope comes back.
 */
fun remoteModifyChannelSync(context: Context, channelId: String, request: ChannelModifyRequest): HttpResult {

    var urlModifyChannelQuery = UrlConstantManager.getInstance().queryModifyChannelUrl
    urlModifyChannelQuery = String.format(urlModifyChannelQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlModifyChannelQuery, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}


/**
 *  用户登录获取频道token
 */
fun remoteAllocateChannelSync(context: Context): HttpResult {

    // The URL carries only the access token, so this call has no channel argument. It is sent as a
    // body-less POST with auth computed from the URL.
    var urlAllocateChannelQuery = UrlConstantManager.getInstance().allocateChannelUrl
    urlAllocateChannelQuery = String.format(urlAllocateChannelQuery, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlAllocateChannelQuery)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlAllocateChannelQuery, null, null, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * Takes no Context and gets the token through getCtxApp() instead, so callers without a context of
 * their own can use it. The reply is parsed as ChannelPermissionResponse.
 */
fun remoteQueryChannelPermissionSync(): HttpResult {

    var urlChannelPermissionQuery = UrlConstantManager.getInstance().queryChannelPermissionUrl
    urlChannelPermissionQuery = String.format(urlChannelPermissionQuery, LoginUserInfo.getInstance().getLoginUserAccessToken(getCtxApp()))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlChannelPermissionQuery)


    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlChannelPermissionQuery, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelPermissionResponse::class.java))
    }

    return httpResult
}

fun remoteQueryDismissChannelSync(context: Context, channelId: String): HttpResult {

    var urlDismissChannelQuery = UrlConstantManager.getInstance().queryDismissChannelUrl
    urlDismissChannelQuery = String.format(urlDismissChannelQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    //构建get的请求
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlDismissChannelQuery)

    // Although auth is built the same way as for a GET, the dismissal itself is sent through
    // postHttp with no body.
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlDismissChannelQuery, null, null, null, authRequestParams)

    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * The chatRoomId argument fills the channel-id placeholder of the joined-detail template.
 */
fun remoteQueryJoinChannelDetailSync(context: Context, chatRoomId: String): HttpResult {

    var urlJoinChannelDetailQuery = UrlConstantManager.getInstance().queryJoinedChannelDetailUrl
    urlJoinChannelDetailQuery = String.format(urlJoinChannelDetailQuery, chatRoomId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    //构建get的请求
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlJoinChannelDetailQuery)

    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlJoinChannelDetailQuery, null, authRequestParams)

    //处理获取到的结果字符串
    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        // Parses the joined view, ChannelDetailJoinedResponse, which is the same type the invite
        // call returns.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelDetailJoinedResponse::class.java))
    }

    return httpResult
}

fun remoteChannelsOfflineMessagesSync(context: Context, channelId: String, endTime: Long): HttpResult {

    var urlQueryOfflineMessages = UrlConstantManager.getInstance().queryOfflineChannelMessagesUrl
    // The page size is fixed at 20 here and cannot be changed by the caller. endTime is inserted
    // between the channel id and the limit.
    val limit = 20
    urlQueryOfflineMessages = String.format(urlQueryOfflineMessages, channelId, endTime, limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlQueryOfflineMessages)

    //发起请求并获取json数据
    var httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlQueryOfflineMessages, null, authRequestParams)

    //处理结果
    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        // The offline message reply is parsed only into the BasicResponseJSON envelope.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * 获取频道trace消息
 */
fun remoteChannelTracesSync(context: Context, request: ChannelIdsRequest): HttpResult {

    // Posts a ChannelIdsRequest, so several channels are queried in one call. The URL holds only
    // the token.
    var urlTraceMessages = UrlConstantManager.getInstance().queryTracesUrl
    urlTraceMessages = String.format(urlTraceMessages, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    var httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlTraceMessages, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * 频道最后一条消息
 */
fun remoteChannelsMessagesSync(context: Context): HttpResult {

    //构造查询的url
    var domainConversationsUrlQuery = UrlConstantManager.getInstance().queryChannelConversationUrl
    // The stored conversation timestamp is read before the request and inserted ahead of the
    // token, so what the server returns depends on when the last successful call finished.
    val result_ts = PersonalShareInfo.getInstance().getChannelsConversationTimeStamp(context)
    domainConversationsUrlQuery = String.format(domainConversationsUrlQuery, result_ts, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(domainConversationsUrlQuery)

    //发起get请求获取结果
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(domainConversationsUrlQuery, null, authRequestParams)

    //处理返回的结果
    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        // After parsing, the timestamp is updated only on network success, and it is set to the
        // device clock at that moment, not to a value from the response. After a failed call the
        // old timestamp stays, so the next call sends the same value again.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelConversationsResponse::class.java))

        //保存下时间戳
        PersonalShareInfo.getInstance().setChannelsConversationTimeStamp(context, System.currentTimeMillis())
    }

    return httpResult

}

/**
 * Removes the members listed in the ChannelMembersRequest from the channel named in the URL. The
 * request is signed and encrypted like the other POST calls.
 */
fun remoteQueryKickChannelMemberSync(context: Context, channelId: String, request: ChannelMembersRequest): HttpResult {

    var urlKickChannelMember = UrlConstantManager.getInstance().queryKickChannelMemberUrl
    urlKickChannelMember = String.format(urlKickChannelMember, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    //发起请求并获取json数据
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlKickChannelMember, params, request, null, authRequestParams)


    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * Transfers the channel using a ChannelMemberRequest, which is the single-member request type,
 * unlike the ChannelMembersRequest used by the kick and admin calls.
 */
fun remoteQueryTransferChannelSync(context: Context, channelId: String, request: ChannelMemberRequest): HttpResult {

    var urlTransferredQuery = UrlConstantManager.getInstance().queryTransferChannelUrl
    urlTransferredQuery = String.format(urlTransferredQuery, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    //发起请求并获取json数据
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlTransferredQuery, params, request, null, authRequestParams)


    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}

/**
 * Invites members with a ChannelInviteRequest. A successful reply is parsed as
 * ChannelDetailJoinedResponse rather than the basic envelope.
 */
fun remoteQueryInviteChannelMemberSync(context: Context, channelId: String, request: ChannelInviteRequest): HttpResult {

    var urlInviteChannelMembers = UrlConstantManager.getInstance().queryInviteChannelMemberUrl
    urlInviteChannelMembers = String.format(urlInviteChannelMembers, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    //发起请求并获取json数据
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlInviteChannelMembers, params, request, null, authRequestParams)

    //处理结果
    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelDetailJoinedResponse::class.java))
    }


    return httpResult
}

/**
 * "&profile=" plus AtworkConfig.PROFILE is joined to the template before String.format runs, so it
 * becomes part of the format string. The channel id and token placeholders are filled afterwards,
 * and the profile is included in the URL used for auth.
 */
fun remoteQueryChannelShareListSync(context: Context, channelId: String): HttpResult {

    //传递上渠道号
    var urlQueryChannelShareList = UrlConstantManager.getInstance().queryChannelShareListUrl + "&profile=" + AtworkConfig.PROFILE
    urlQueryChannelShareList = String.format(urlQueryChannelShareList, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlQueryChannelShareList)
    var httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlQueryChannelShareList, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        // The share list is parsed as ChannelShareListResponse.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelShareListResponse::class.java))

    }

    return httpResult

}

/**
 * Uses the same profile suffix as the share list, added before formatting. The
 * ChannelCreateShareRequest is signed and encrypted as the body, and the new link comes back as
 * ChannelShareLinkResponse.
 */
fun remoteQueryCreateChannelShareSync(context: Context, channelId: String, request: ChannelCreateShareRequest): HttpResult {

    var urlQueryCreateChannelShare = UrlConstantManager.getInstance().queryCreateChannelShareUrl + "&profile=" + AtworkConfig.PROFILE
    urlQueryCreateChannelShare = String.format(urlQueryCreateChannelShare, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    var httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlQueryCreateChannelShare, params, request, null, authRequestParams)


    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelShareLinkResponse::class.java))
    }


    return httpResult

}

fun remoteQueryDelChannelShareSync(context: Context, channelId: String, linkId: String): HttpResult {

    var urlQueryDelChannelShare = UrlConstantManager.getInstance().queryDelChannelShareUrl
    // This template takes three values: channel id, link id, then token. The deletion is a
    // body-less POST with auth computed from the URL.
    urlQueryDelChannelShare = String.format(urlQueryDelChannelShare, channelId, linkId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlQueryDelChannelShare)
    var httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlQueryDelChannelShare, null, null, null, authRequestParams)


    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult

}

/**
 * 频道分享详情
 */
fun remoteQueryChannelShareDetailSync(context: Context, linkId: String): HttpResult {

    // Share detail is looked up by linkId alone, with no channel id in the URL, and is parsed as
    // ChannelShareDetailResponse.
    var urlQueryChannelShareDetail = UrlConstantManager.getInstance().queryChannelShareDetail
    urlQueryChannelShareDetail = String.format(urlQueryChannelShareDetail, linkId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlQueryChannelShareDetail)
    var httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlQueryChannelShareDetail, null, authRequestParams)


    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelShareDetailResponse::class.java))
    }

    return httpResult

}

/**
 * 频道获取访问范围
 */
fun remoteQueryChannelScopesSync(context: Context, channelId: String): HttpResult {

    // Reads the channel's access scopes by channel id and parses the reply as
    // ChannelScopeResponse.
    var urlQueryChannelShareDetail = UrlConstantManager.getInstance().queryChannelScopesUrl
    urlQueryChannelShareDetail = String.format(urlQueryChannelShareDetail, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.urlAuthByGetRequest(urlQueryChannelShareDetail)
    var httpResult = HttpURLConnectionComponent.getInstance().getHttp(urlQueryChannelShareDetail, null, authRequestParams)

    if (httpResult.isNetSuccess) {

        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ChannelScopeResponse::class.java))
    }

    return httpResult

}

/**
 * 频道修改访问范围
 */
fun remoteQueryModifyChannelScopesSync(context: Context, channelId: String, request: ChannelScopeModifyRequest): HttpResult {

    // Writes new scopes from a ChannelScopeModifyRequest. It is signed and encrypted like the
    // other POST calls, and only the BasicResponseJSON envelope is parsed.
    var urlQueryModifyChannelScopes = UrlConstantManager.getInstance().queryChannelScopesModifyUrl
    urlQueryModifyChannelScopes = String.format(urlQueryModifyChannelScopes, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlQueryModifyChannelScopes, params, request, null, authRequestParams)

    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)

        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult

}

/**
 * 频道修改设置为折叠和免打扰
 */
fun remoteQueryChannelSettingsSync(context: Context, channelId: String, request: ChannelSettingRequest): HttpResult {
    // Sends a ChannelSettingRequest for the channel in the URL. Auth and the encrypted params both
    // come from that request, and the reply is reduced to BasicResponseJSON.
    var urlQueryChannelSettings = UrlConstantManager.getInstance().queryChannelSettings
    urlQueryChannelSettings = String.format(urlQueryChannelSettings, channelId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val authRequestParams = ApiSecretHelper.postAuthRequest(request)
    val params = ApiSecretHelper.wrapAesEncrypt(request)

    var httpResult = HttpURLConnectionComponent.getInstance().postHttp(urlQueryChannelSettings, params, request, null, authRequestParams)


    if (httpResult.isNetSuccess) {
        //解密
        ApiSecretHelper.doDecryptHttpResult(httpResult)


        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
    }

    return httpResult
}
