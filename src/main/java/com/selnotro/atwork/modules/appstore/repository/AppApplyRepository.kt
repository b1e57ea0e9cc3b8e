/*
 * Wraps the app-apply network calls in cold Flows. Each call formats a URL template with the
 * logged-in user's id and access token (and, for a single approval, the app id), appends query
 * parameters, calls AppSyncNetService inside the flow and emits the parsed result. Nothing runs
 * until the flow is collected, and every collection sends the request again. A failed request is
 * thrown to the collector as an exception, except in onApproveAllAppApply, which completes without
 * emitting. The class keeps no state between calls.
 */
package com.selnotro.atwork.modules.appstore.repository

import android.text.TextUtils
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItemResp
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatistics
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatisticsResp
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import com.w6s.ctxApp
import com.w6s.model.app.AppApplyConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.URLEncoder

class AppApplyRepository {

    /**
     * The template is filled with the user id, then the token, so its placeholders must come in
     * that order. Status is appended exactly as given.
     */
    fun fetchAppApplyStatistics(status: String, kw: String): Flow<List<AppApplyStatistics>> = flow {
        val url = String.format(AppStoreUrlConstantManager.getInstance().fetchAppApplyStatistics(),
            LoginUserInfo.getInstance().getLoginUserId(ctxApp),
            LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
            .plus("&status=$status")

        // An empty keyword adds no kw parameter. Otherwise the keyword is UTF-8 form-encoded, so
        // "a b" is sent as a+b.
        val urlNew = if (!TextUtils.isEmpty(kw)) {
            url.plus("&kw=${URLEncoder.encode(kw, "UTF-8")}")
        } else {
            url
        }

        val result = AppSyncNetService.getInstance().fetchAppApplyStatisticsRemote(urlNew)
        // A failed request ends the flow with an exception before anything is emitted.
        if (!result.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }

        val reps = result.resultResponse
        // A successful reply whose response is not a statistics response is treated as an error as
        // well.
        if (reps is AppApplyStatisticsResp) {
            emit(reps.result)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    /**
     * Paging comes from skip and limit in the config. A non-empty appId is appended as given,
     * while a non-empty kw is URL-encoded.
     */
    fun fetchAppApplyListRemote(appApplyConfig: AppApplyConfig, status: String) : Flow<List<AppApplyItem>> = flow {
        val url = String.format(AppStoreUrlConstantManager.getInstance().fetchAppApplyListRemote(),
            LoginUserInfo.getInstance().getLoginUserId(ctxApp),
            LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
            .plus("&status=$status")
            .plus("&skip=${appApplyConfig.skip}")
            .plus("&limit=${appApplyConfig.limit}")

        var urlNew = url
        if (!TextUtils.isEmpty(appApplyConfig.appId)) {
            urlNew = urlNew.plus("&app_id=${appApplyConfig.appId}")
        }

        if (!TextUtils.isEmpty(appApplyConfig.kw)) {
            urlNew = urlNew.plus("&kw=${URLEncoder.encode(appApplyConfig.kw, "UTF-8")}")
        }

        val result = AppSyncNetService.getInstance().fetchAppApplyListRemote(urlNew)
        if (!result.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }

        val reps = result.resultResponse
        if (reps is AppApplyItemResp) {
            // Only the records list inside the result is emitted.
            emit(reps.result.records)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }

    fun onApproveAppApply(appId: String, params: String) : Flow<Boolean> = flow {
        // The arguments go in the order user id, app id, token, and the template's placeholders
        // must match that order.
        val url = String.format(AppStoreUrlConstantManager.getInstance().onApproveAppApply(),
            LoginUserInfo.getInstance().getLoginUserId(ctxApp),
            appId,
            LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
        val result = AppSyncNetService.getInstance().onApproveAppApply(url, params)
        // A successful call that returns a null response still counts as a failure.
        if (!result.isRequestSuccess || result.resultResponse == null) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }

        // On success the flow emits a single true, and params is passed to the service unchanged.
        emit(true)
    }

    /**
     * Failure here does not throw, so a collector sees completion with no value rather than an
     * error.
     */
    fun onApproveAllAppApply(params: String) : Flow<Boolean> = flow {
        val url = String.format(AppStoreUrlConstantManager.getInstance().onApproveAllAppApply(),
            LoginUserInfo.getInstance().getLoginUserId(ctxApp),
            LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
        val result = AppSyncNetService.getInstance().onApproveAllAppApply(url, params)
        // on failure the flow completes without emitting anything
        if (!result.isRequestSuccess || result.resultResponse == null) {
            return@flow
        }

        emit(true)
    }
}
