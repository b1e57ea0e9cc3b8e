package com.selnotro.atwork.api.sdk.message

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.message.model.MessageActionRequest
import com.selnotro.atwork.api.sdk.message.model.MessageReactionsResp
import com.selnotro.atwork.api.sdk.message.model.UndoMessageRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.ctxApp

/** Message calls that are not the sending itself: actions (reactions), their list, undo. Blocking. */
object MessageSyncNetService {

    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    fun postMessageAction(messageId: String, action: MessageActionRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().messageActionUrl, messageId, token(ctxApp))
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(action)).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
            }
        }
    }

    fun getMessageReactions(messageId: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().messageReactionsUrl, messageId, token(ctxApp))
        return HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, MessageReactionsResp::class.java))
            }
        }
    }

    fun undoMessage(context: Context, request: UndoMessageRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().undoMessageUrl, token(context))
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
            }
        }
    }
}
