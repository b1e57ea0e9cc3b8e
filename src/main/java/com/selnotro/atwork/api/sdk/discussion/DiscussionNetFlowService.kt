package com.selnotro.atwork.api.sdk.discussion

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.discussion.responseJson.MessageReceipt
import com.selnotro.atwork.api.sdk.discussion.responseJson.MessageReceiptsResponse
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.URLEncoder

/** Group discussion requests as flows (they run where the flow is collected; failures throw). */
object DiscussionNetFlowService {

    /**
     * Who has read (type "Read") or not yet read (type "Unread") the discussion message: one
     * receipt per member, with its time when read.
     */
    fun queryReadUnread(context: Context, messageId: String, type: String): Flow<List<MessageReceipt>> = flow {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = "${UrlConstantManager.getInstance().apiUrl}messages/${URLEncoder.encode(messageId, "UTF-8")}/receipts" +
                "?type=${URLEncoder.encode(type, "UTF-8")}&access_token=$token"
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, MessageReceiptsResponse::class.java))
        }
        if (!httpResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(httpResult)
        }
        emit((httpResult.resultResponse as? MessageReceiptsResponse)?.result.orEmpty())
    }
}
