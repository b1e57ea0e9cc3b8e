/*
 * Fetches every app store category for the current org, using the logged-in user's access token.
 * The result is a cold Flow that emits the category records once, or throws on any failure.
 */
package com.selnotro.atwork.modules.appstore.repository

import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.AppCategoryResp
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import com.w6s.ctxApp
import com.w6s.model.app.AppCategoryRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The class holds no state, and each call builds a new independent flow.
 */
class AppStoreMainRepository {

    /**
     * 获取应用商店 所有的 分类 数据
     */
    fun fetchAppStoreCategoriesRemote(): Flow<MutableList<AppCategoryRecord>> {
        return flow {
            // The element order must match the template placeholders: org id, then access token.
            val params = arrayOf(
                    PersonalShareInfo.getInstance().getCurrentOrg(ctxApp),
                    LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))
            val url = String.format(AppStoreUrlConstantManager.getInstance().fetchAppStoreCategoriesRemote(), * params)
            val result = AppSyncNetService.getInstance().fetchAppStoreCategoriesRemote(url)
            if (result.isRequestSuccess) {
                // Only an AppCategoryResp is accepted; a null or other response on a successful
                // request becomes an exception.
                when (val respJson = result.resultResponse) {
                    is AppCategoryResp -> {
                        val appCategoryRecords = respJson.appCategory.records
                        // The records are emitted as returned, without filtering or copying.
                        emit(appCategoryRecords)
                        return@flow
                    }
                    else -> throw NetworkHttpResultErrorHandler.toException(result)
                }
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        }
    }
}
