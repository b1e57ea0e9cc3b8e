@file:JvmName("WalletService")

package com.selnotro.atwork.modules.wallet_1.service

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AccountBindRequestJson
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJson
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.BillingListRequestJson
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.AccountBindResponse
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.AssetsRedPacketsResponse
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.PaymentSettingsResponse
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.BillingListResponse
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.RedPacketCoversResponse
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.WalletAccountResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/*
 * The wallet calls: each flow makes its request on the IO dispatcher when collected and emits the
 * parsed answer once, or ends with the failure (HttpResultException) when the wallet refused it.
 */

private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

private fun urls() = UrlConstantManager.getInstance()

private fun <T : BasicResponseJSON> request(clazz: Class<T>, call: () -> HttpResult): Flow<T> = flow {
    val httpResult = call()
    if (httpResult.isNetSuccess) {
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, clazz))
    }
    val response = httpResult.resultResponse
    if (!httpResult.isRequestSuccess || !clazz.isInstance(response)) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }
    emit(clazz.cast(response))
}.flowOn(Dispatchers.IO)

/** The user's wallet, with the balance in fen. */
fun Context.getWalletAccountFlow(): Flow<WalletAccountResponse> = request(WalletAccountResponse::class.java) {
    HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().walletAccountUrl, token(this)))
}

/** Gives a red envelope: the total leaves the user's balance at once. */
fun Context.giveRedPacketFlow(request: AssetsGiveRedPacketsRequestJson): Flow<AssetsRedPacketsResponse> = request(AssetsRedPacketsResponse::class.java) {
    HttpURLConnectionComponent.getInstance().postHttp(String.format(urls().giveRedPacketUrl, token(this)), JsonUtil.toJson(request))
}

fun getRedPacketsDetailFlow(context: Context, redPacketId: String): Flow<AssetsRedPacketsResponse> = request(AssetsRedPacketsResponse::class.java) {
    HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().redPacketUrl, redPacketId, token(context)))
}

/** Collects one share of a red envelope into the user's balance. */
fun grabRedPacketFlow(context: Context, redPacketId: String): Flow<AssetsRedPacketsResponse> = request(AssetsRedPacketsResponse::class.java) {
    HttpURLConnectionComponent.getInstance().postHttp(String.format(urls().redPacketActionUrl, redPacketId, "grab", token(context)), "{}")
}

/** The giver takes back what is still uncollected. */
fun redPacketsCancelFlow(context: Context, redPacketId: String): Flow<AssetsRedPacketsResponse> = request(AssetsRedPacketsResponse::class.java) {
    HttpURLConnectionComponent.getInstance().postHttp(String.format(urls().redPacketActionUrl, redPacketId, "cancel", token(context)), "{}")
}

/** A page of the user's red envelope records, newest first. */
fun Context.getBillingListFlow(request: BillingListRequestJson): Flow<BillingListResponse> = request(BillingListResponse::class.java) {
    val url = String.format(urls().walletBillingListUrl, request.income, request.types.joinToString(",") { it.name },
        request.skip, request.limit, request.endTime, token(this))
    HttpURLConnectionComponent.getInstance().getHttp(url)
}

/** A page of the red envelope covers that may be chosen. */
fun Context.getRedPacketCoversFlow(skip: Int, limit: Int): Flow<RedPacketCoversResponse> = request(RedPacketCoversResponse::class.java) {
    HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().redPacketCoversUrl, skip, limit, token(this)))
}

/** The limits of giving red envelopes (per share, shares, per day). */
fun Context.getPaySettingsFlow(): Flow<PaymentSettingsResponse> = request(PaymentSettingsResponse::class.java) {
    HttpURLConnectionComponent.getInstance().getHttp(String.format(urls().walletPaySettingsUrl, token(this)))
}

/** Binds the payment account of the wallet's provider; the wallet checks the login password first. */
fun Context.accountBindFlow(request: AccountBindRequestJson): Flow<AccountBindResponse> = request(AccountBindResponse::class.java) {
    HttpURLConnectionComponent.getInstance().postHttp(String.format(urls().walletAccountBindUrl, "bind", token(this)), JsonUtil.toJson(request))
}

/** Unbinds the payment account of the wallet's provider; the wallet checks the login password first. */
fun Context.accountUnBindFlow(request: AccountBindRequestJson): Flow<AccountBindResponse> = request(AccountBindResponse::class.java) {
    HttpURLConnectionComponent.getInstance().postHttp(String.format(urls().walletAccountBindUrl, "unbind", token(this)), JsonUtil.toJson(request))
}
