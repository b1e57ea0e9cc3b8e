/*
 * Builds app store requests from the logged-in user's id, access token and current org, sends them
 * through AppSyncNetService, and exposes each result as a cold Flow that emits once or throws.
 * fetchAppStoreAppsRemote fills the list URL with user, org, paging window and token, and can
 * narrow it to one category. It then enriches every returned App in place with its install count,
 * installed flag, access state and bundle fixes before emitting the list. onApplyAccessApp posts
 * an access request built from the employee record and emits whether the server status was 0.
 */
package com.selnotro.atwork.modules.appstore.repository

import android.content.Context
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.AppStoreListResponseJson
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import com.selnotro.atwork.modules.appstore.model.ApplyAccessAppReq
import com.google.gson.Gson
import com.w6s.ctxApp
import com.w6s.model.app.AppStoreDataConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 应用商店 仓库
 */
class AppStoreListRepository {

    /**
     * 获取指定范围的 应用商店 应用 集合
     */
    fun fetchAppStoreAppsRemote(appStoreDataConfig: AppStoreDataConfig): Flow<ArrayList<App>> {
        // Nothing runs until the flow is collected, and each collection re-reads the org and token
        // and sends a new request.
        return flow {
            val orgId = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
            val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
            // The element order must match the placeholders in the URL template: user id, org id,
            // skip, limit, token.
            val params = arrayOf(
                LoginUserInfo.getInstance().getLoginUserId(ctxApp),
                orgId,
                appStoreDataConfig.skip,
                appStoreDataConfig.limit,
                userAccessToken
            )

            val originUrl = AppStoreUrlConstantManager.getInstance().fetchAppStoreAppsRemote()
            var url = String.format(originUrl, *params)
            //非 全部应用， 指定 应用 分类
            if (appStoreDataConfig.categoryId != "APP_STORE_ALL_CATEGORY_ID") {
                // The sentinel id stands for all categories, so the category filter is added only
                // when a specific category is chosen.
                url += "&category_id=${appStoreDataConfig.categoryId}"
            }
            val result = AppSyncNetService.getInstance().fetchAppStoreListRemote(url)
            // Failure reaches the collector only as an exception, both for a failed request and
            // for a success whose response is not an AppStoreListResponseJson.
            if (result.isRequestSuccess) {
                when (val respJson = result.resultResponse) {
                    is AppStoreListResponseJson -> {
                        val appStoreListResult = respJson.result
                        // Each app is matched against the side lists by app id with a linear scan,
                        // so the cost grows with records times list sizes.
                        appStoreListResult.mRecords.forEach { app ->
                            //应用安装人数数量
                            appStoreListResult.mSubscribedCount.firstOrNull { it.appId == app.mAppId }?.let { count ->
                                app.mInstallCount = count.count
                            }
                            //应用安装状态
                            appStoreListResult.mSubscribedEntry.firstOrNull { it.appId == app.mAppId }?.let {
                                // The installed flag is true exactly when some subscribed entry
                                // carries this app's id, and false otherwise.
                                app.mInstalled = true
                            } ?: let {
                                app.mInstalled = false
                            }
                            //应用的权限状态: 0 审核中, -1 未授权
                            appStoreListResult.mApplyingList.firstOrNull { it == app.mAppId }?.let {
                                // The applying list is checked first, so an app in both lists gets
                                // 0. An app only in the access list keeps its current value, and
                                // an app in neither list gets -1.
                                app.mAppAccessType = 0
                            } ?: let {
                                appStoreListResult.mAccessList.firstOrNull { it == app.mAppId }
                                    ?: let {
                                        app.mAppAccessType = -1
                                    }
                            }

                            //修正 应用 bundles 复杂化, 同时, 检查是否有效
                            AppBundles.wrapAppBundleData(app)
                            // The index is kept so that a bundle can be replaced at the same
                            // position when checkAndReplaceBetaBundle returns non-null.
                            for ((index, appBundles) in app.mBundles.withIndex()) {
                                AppRefreshHelper.checkAndReplaceBetaBundle(app, appBundles)?.let {
                                    // set replaces the element in place, so the list size is
                                    // unchanged while it is being iterated.
                                    app.mBundles[index] = it
                                }
                            }

                        }
                        // The emitted list is the same mRecords instance that was mutated above,
                        // not a copy.
                        emit(appStoreListResult.mRecords)
                        // This ends the block after a single emission.
                        return@flow
                    }
                    else -> throw NetworkHttpResultErrorHandler.toException(result)
                }
            } else {
                // A non-successful request is turned into an exception thrown to the collector.
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        }
    }

    /**
     * 应用商店 申请应用权限
     */
    fun onApplyAccessApp(context: Context, app: App?, reason: String, entryId: String): Flow<Boolean> {
        // The flow is cold, so the request is sent once per collection.
        return flow {
            val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
            val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
            val originUrl = AppStoreUrlConstantManager.getInstance().onApplyAccessApp()
            val params = arrayOf(
                userId,
                app?.mAppId,
                userAccessToken,
            )
            val url = String.format(originUrl, *params)

            // The employee is looked up for the current user in the app's org; a null app falls
            // back to an empty org id, and the result may be null.
            val employee: Employee? = EmployeeManager.getInstance().queryEmpInSync(context, userId, app?.mOrgId ?: "")

            // Each body field falls back to an empty string when its source is missing. Only the
            // first position path is sent.
            val req = ApplyAccessAppReq(reason, entryId, app?.mOrgId ?: "", employee?.posPaths?.getOrNull(0) ?: "", employee?.lastTwoShowJobTitleFrom ?: "")
            // The request is serialized to a JSON body with Gson.
            val result = AppSyncNetService.getInstance().onApplyAccessAppCall(url, Gson().toJson(req))
            if (result.isRequestSuccess) {
                when (val respJson = result.resultResponse) {
                    // A successful call with no response object is still reported as an exception.
                    null -> throw NetworkHttpResultErrorHandler.toException(result)
                    else -> {
                        // A non-zero status emits false rather than throwing, so callers must
                        // handle both a false value and errors.
                        val isSuccess = respJson.status == 0
                        emit(isSuccess)
                        return@flow
                    }
                }
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        }
    }
}
