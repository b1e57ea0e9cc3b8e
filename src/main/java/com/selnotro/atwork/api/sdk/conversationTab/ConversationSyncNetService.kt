/*
 * Synchronous calls that read and change a participant's conversation tabs: one query sent as GET,
 * and add, reset, remove and sort sent as POST to one operations URL that differ only in the verb
 * filled into it. Each call fills a URL template with the participant ID, participant type and the
 * logged-in user's access token, and attaches an auth header from ApiSecretHelper. A failed
 * network result is returned as received. Otherwise the body is decrypted, parsed with
 * NetGsonHelper and stored back into the same HttpResult.
 */
package com.selnotro.atwork.api.sdk.conversationTab

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.conversationTab.model.AddOrResetConversionTabResponse
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabAddOrResetRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabRemoveRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabSortRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.QueryConversionTabListResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.ApiSecretHelper
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * 查询会话 Tab 列表
 *
 * [UrlConstantManager.getQueryConversationTabListUrl]
 */
fun remoteQueryConversionTabsSync(context: Context, participantId: String, participantType: String): HttpResult {
    val queryConversationTabListUrl = UrlConstantManager.getInstance().queryConversationTabListUrl
    // Argument order must match the template's placeholders: participant ID, participant type,
    // then access token.
    val url = String.format(queryConversationTabListUrl, participantId, participantType, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    // For GET the auth header is derived from the finished URL, so it is built only after
    // formatting puts the token in.
    val apiSecretHeader =  ApiSecretHelper.urlAuthByGetRequest(url)

    val result = HttpURLConnectionComponent.instance.getHttp(url, null, apiSecretHeader)
    // On failure nothing is decrypted or parsed, so callers must check isNetSuccess before reading
    // a parsed response.
    if (!result.isNetSuccess) {
        return result
    }

    // 先解密返回的响应
    ApiSecretHelper.doDecryptHttpResult(result)

    // This parses the body decrypted by the call just above; running the steps the other way round
    // would hand still-encrypted text to Gson.
    val resp = NetGsonHelper.fromNetJson(result.result, QueryConversionTabListResponse::class.java)
    result.result(resp)
    return result
}

/**
 * 添加会话 Tab
 *
 * [UrlConstantManager.getConversationTabOpsUrl]
 */
fun remoteAddConversationTabSync(context: Context, participantId: String, participantType: String,
                              request: ConversationTabAddOrResetRequest): HttpResult {
    val conversationTabOpsUrl = UrlConstantManager.getInstance().conversationTabOpsUrl
    // The operations template takes four values: participant ID, participant type, the verb ("add"
    // here), then the access token.
    val url = String.format(conversationTabOpsUrl, participantId, participantType, "add", LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    // For POST the header is computed from the plain request object, not from the wrapped string
    // built next.
    val apiSecretHeader =  ApiSecretHelper.postAuthRequest(request)

    // This wrapped string is the body sent, while the original request object is also passed to
    // postHttp.
    val payloadStr = ApiSecretHelper.wrapAesEncrypt(request)

    val result = HttpURLConnectionComponent.getInstance().postHttp(url, payloadStr, request, null, apiSecretHeader)
    if (!result.isNetSuccess) {
        return result
    }

    // 先解密返回的响应
    ApiSecretHelper.doDecryptHttpResult(result)

    val resp = NetGsonHelper.fromNetJson(result.result, AddOrResetConversionTabResponse::class.java)
    result.result(resp)
    return result
}

/**
 * 重置 Tab 列表
 *
 * [UrlConstantManager.getConversationTabOpsUrl]
 */
fun remoteResetConversationTabSync(context: Context, participantId: String, participantType: String,
                                 request: ConversationTabAddOrResetRequest): HttpResult {
    val conversationTabOpsUrl = UrlConstantManager.getInstance().conversationTabOpsUrl
    // Same flow as add with the verb "reset", sharing add's request and response types.
    val url = String.format(conversationTabOpsUrl, participantId, participantType, "reset", LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val apiSecretHeader =  ApiSecretHelper.postAuthRequest(request)

    val payloadStr = ApiSecretHelper.wrapAesEncrypt(request)

    val result = HttpURLConnectionComponent.getInstance().postHttp(url, payloadStr, request, null, apiSecretHeader)
    if (!result.isNetSuccess) {
        return result
    }
    // 先解密返回的响应
    ApiSecretHelper.doDecryptHttpResult(result)

    val resp = NetGsonHelper.fromNetJson(result.result, AddOrResetConversionTabResponse::class.java)
    result.result(resp)
    return result

}


/**
 * 删除一个更多 Tab
 *
 * [UrlConstantManager.getConversationTabOpsUrl]
 */
fun remoteRemoveConversationTabSync(context: Context, participantId: String, participantType: String,
                                    request: ConversationTabRemoveRequest): HttpResult {
    val conversationTabOpsUrl = UrlConstantManager.getInstance().conversationTabOpsUrl
    // Verb "remove", with a request carrying only the tab string, which defaults to empty.
    val url = String.format(conversationTabOpsUrl, participantId, participantType, "remove", LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val apiSecretHeader =  ApiSecretHelper.postAuthRequest(request)

    val payloadStr = ApiSecretHelper.wrapAesEncrypt(request)

    val result = HttpURLConnectionComponent.getInstance().postHttp(url, payloadStr, request, null, apiSecretHeader)
    if (!result.isNetSuccess) {
        return result
    }
    // 先解密返回的响应
    ApiSecretHelper.doDecryptHttpResult(result)

    // The remove reply is parsed into the same response type as add and reset.
    val resp = NetGsonHelper.fromNetJson(result.result, AddOrResetConversionTabResponse::class.java)
    result.result(resp)
    return result
}

/**
 * 排序更多 Tab
 *
 * [UrlConstantManager.getConversationTabOpsUrl]
 */
fun remoteSortConversationTabSync(context: Context, participantId: String, participantType: String,
                                  request: ConversationTabSortRequest): HttpResult {
    val conversationTabOpsUrl = UrlConstantManager.getInstance().conversationTabOpsUrl
    // Verb "sort", sending a parent ID and the ordered list of tab strings.
    val url = String.format(conversationTabOpsUrl, participantId, participantType, "sort", LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    val apiSecretHeader =  ApiSecretHelper.postAuthRequest(request)

    val payloadStr = ApiSecretHelper.wrapAesEncrypt(request)

    val result = HttpURLConnectionComponent.getInstance().postHttp(url, payloadStr, request, null, apiSecretHeader)
    if (!result.isNetSuccess) {
        return result
    }
    // 先解密返回的响应
    ApiSecretHelper.doDecryptHttpResult(result)

    // Unlike the other operations, the sort reply is parsed as the list-query type, the same shape
    // remoteQueryConversionTabsSync returns.
    val resp = NetGsonHelper.fromNetJson(result.result, QueryConversionTabListResponse::class.java)
    result.result(resp)
    return result
}
