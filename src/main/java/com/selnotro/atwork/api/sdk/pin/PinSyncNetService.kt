/*
 * Makes blocking calls to the pin API to list, create and delete pins. Each call formats a URL
 * template from UrlConstantManager with login data and the access token, and sends it through
 * HttpURLConnectionComponent. When the network call succeeds, NetGsonHelper parses the body into a
 * typed response, and result(...) attaches it to the same HttpResult. Callers therefore get one
 * object holding both the network state and the parsed model. PinAsyncNetService calls queryPins
 * on a background thread.
 */
package com.selnotro.atwork.api.sdk.pin

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.api.sdk.pin.model.PinDataNewResponse
import com.selnotro.atwork.api.sdk.pin.model.PinMessageRequest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

object PinSyncNetService {

    fun queryPins(context: Context, pinType: String, ownerId: String, beginTime: Long, skip: Int, limit: Int): HttpResult {
        val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val userDomainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
        // The arguments must match the template's placeholders in order: ownerId, domainId,
        // pinType, beginTime, skip, limit, token. skip and limit select the page.
        val url = String.format(UrlConstantManager.getInstance().pinMessages, ownerId, userDomainId, pinType, beginTime, skip, limit, userAccessToken)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // apply returns this same HttpResult. When the call fails it is returned without a parsed
        // model, so callers can still read its status.
        return httpResult.apply {
            if(isNetSuccess) {
                // Inside apply, httpResult and this are the same object.
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, PinDataListResponse::class.java))
            }
        }
    }

    fun pin(context: Context, request: PinMessageRequest): HttpResult {
        val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().pinMessage(), userAccessToken)
        val requestMsg = JsonUtil.toJson(request)
        // The request is serialized with JsonUtil, and a successful reply is parsed as
        // PinDataNewResponse.
        return HttpURLConnectionComponent.getInstance().postHttp(url, requestMsg).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, PinDataNewResponse::class.java))
            }
        }
    }

    fun unpin(context: Context, pinId: String, ownerId: String, pinType: String): HttpResult {
        val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
        // The placeholder order here is pinId, ownerId, domainId, pinType, then token.
        val url = String.format(UrlConstantManager.getInstance().deletePinMessage(), pinId, ownerId, domainId, pinType, userAccessToken)
        return HttpURLConnectionComponent.getInstance().deleteHttp(url).apply {
            if (isNetSuccess) {
                // A delete reply is parsed only as a BasicResponseJSON, with no pin payload.
                result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
            }
        }
    }

}
