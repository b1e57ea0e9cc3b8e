@file:JvmName("AuthService")

package com.selnotro.atwork.modules.auth.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The multi-factor auth calls of the logged-in user. Each runs in the background; its listener
// hears on the main thread: onSuccess with the answer's "result", or networkFail.

/** Sends an SMS code to the phone to bind; the answer's pin goes with the code to [bindPhone]. */
fun preBindPhone(context: Context, request: PreBindPhoneRequest, listener: BaseNetWorkListener<PhonePinResult>) =
    post(context, UrlConstantManager.getInstance().preBindPhoneUrl, request, PhonePinResult::class.java, listener)

/** Binds the phone of [request] to the user. */
fun bindPhone(context: Context, request: BindPhoneRequest, listener: BaseNetWorkListener<BasicResponseJSON>) {
    post(context, UrlConstantManager.getInstance().bindPhoneUrl, request, JsonElement::class.java, object : BaseNetWorkListener<JsonElement> {
        override fun onSuccess(t: JsonElement?) = listener.onSuccess(BasicResponseJSON().apply { status = 0 })
        override fun networkFail(reason: NetWorkFailReason?) = listener.networkFail(reason)
    })
}

/** A ticket and nonce with which [securityCode] may be asked for. */
fun queryUserAuth(context: Context, listener: BaseNetWorkListener<SecretTicketResult>) =
    request(context, UrlConstantManager.getInstance().userAuthTicketUrl, null, SecretTicketResult::class.java, listener)

/** Sends a security code by SMS to the user's bound phone; gives the pin to check it with. */
fun securityCode(context: Context, request: TicketNonceRequest, listener: BaseNetWorkListener<PhonePinResult>) =
    post(context, UrlConstantManager.getInstance().securityCodeUrl, request, PhonePinResult::class.java, listener)

/** Checks a security code; a wrong one fails. */
fun verifySecurityCode(context: Context, request: VerifySecurityCodeRequest, listener: BaseNetWorkListener<VerifySecurityCodeResult>) =
    post(context, UrlConstantManager.getInstance().verifySecurityCodeUrl, request, VerifySecurityCodeResult::class.java, listener)

private fun <T> post(context: Context, urlTemplate: String, body: Any, type: Class<T>, listener: BaseNetWorkListener<T>) =
    request(context, urlTemplate, Gson().toJson(body), type, listener)

private fun <T> request(context: Context, urlTemplate: String, body: String?, type: Class<T>, listener: BaseNetWorkListener<T>) {
    val userInfo = LoginUserInfo.getInstance()
    val url = String.format(urlTemplate, userInfo.getLoginUserId(context), userInfo.getLoginUserAccessToken(context))
    GlobalScope.launch(Dispatchers.IO) {
        val outcome = runCatching {
            val component = HttpURLConnectionComponent.getInstance()
            val httpResult = if (body == null) component.getHttp(url) else component.postHttp(url, body)
            parseResult(httpResult, type)
        }
        uiHandler.post {
            outcome.fold(
                onSuccess = { listener.onSuccess(it) },
                onFailure = {
                    val reason = (it as? com.selnotro.atwork.api.sdk.net.HttpResultException)
                        ?.let { e -> NetWorkFailReason(e.errorCode, e.errorMsg) }
                        ?: NetWorkFailReason(-1, it.message)
                    listener.networkFail(reason)
                }
            )
        }
    }
}

/** The envelope's "result" as [type]; throws the server's error when the status is not 0. */
private fun <T> parseResult(httpResult: HttpResult, type: Class<T>): T {
    val envelope = httpResult.takeIf { it.isNetSuccess }?.result
        ?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
    if (envelope == null || envelope.get("status")?.asInt != 0) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    return Gson().fromJson(envelope.get("result"), type)
}
