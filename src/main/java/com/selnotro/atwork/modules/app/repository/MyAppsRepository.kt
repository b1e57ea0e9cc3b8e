/*
 * Syncs the user's app lists with the server through AppSyncNetService. fetchMyAppsFromRemote
 * turns each my-apps entry into an AppBundles holding only the app, bundle and org ids, and
 * saveMyAppsToRemote sends the same three ids back. fetchNewAppsFromRemote builds bundles from the
 * app store list, putting beta replacements in where an app has beta bundles. A failed request
 * gives an empty list or false.
 */
package com.selnotro.atwork.modules.app.repository

import android.content.Context
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.requestJson.RecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.MyAppsOrRecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.db.util.ListUtil

class MyAppsRepository {

    /**
     * 获取用户的自定义应用列表
     */
    fun fetchMyAppsFromRemote(context: Context): ArrayList<AppBundles> {
        val response = AppSyncNetService.getInstance().fetchMyAppsSync(context, true)
        val resultList = arrayListOf<AppBundles>()
        if (response.isRequestSuccess) {
            response.resultResponse?.let {
                // Any other response type also leaves the list empty.
                if (it is MyAppsOrRecentAppsResp) {
                    it.result.myApps.forEach { app ->
                        val appBundles = AppBundles()
                        appBundles.appId = app.appId
                        appBundles.mBundleId = app.bundleId
                        appBundles.mOrgId = app.orgId

                        resultList.add(appBundles)
                    }
                }
            }
        }
        return resultList
    }


    /**
     * Saves the user's own app list in the given order; false when the server did not take it.
     */
    fun saveMyAppsToRemote(context: Context, appBundles: List<AppBundles>): Boolean {
        val apps = appBundles.map { RecentAppsResp(appId = it.appId, bundleId = it.mBundleId, orgId = it.mOrgId) }
        return AppSyncNetService.getInstance().saveMyAppsSync(context, apps).isRequestSuccess
    }

    fun fetchNewAppsFromRemote(context: Context): List<AppBundles> {
        val response = AppSyncNetService.getInstance().fetchNewApps(context)
        val newAppBundleList = arrayListOf<AppBundles>()
        if (response.isRequestSuccess) {
            val queryAppList = (response.resultResponse as QueryAppListInAppStoreResponse).result
            //筛选出 达到标准的 自定义应用列表
            val grantAppList: List<App> = queryAppList.appList.filter { it.mComponentMode != 1 && it.isShowInMarket && !it.mBundles.isEmpty() }

            // Only apps with a component mode other than 1, shown in the market and with at least
            // one bundle, get here.
            grantAppList.forEach { app ->
                AppBundles.wrapAppBundleData(app)

                // An app with no beta bundles adds all its bundles as they are; return@forEach
                // moves on to the next app.
                if (ListUtil.isEmpty(app.mBetaBundles)) {
                    newAppBundleList.addAll(app.mBundles)
                    return@forEach
                }

                // Otherwise each bundle is swapped for whatever checkAndReplaceBetaBundle returns,
                // so an app with two bundles still adds exactly two entries.
                app.mBundles.forEach { appBundle ->
                    val checkReplaceBundle = AppRefreshHelper.checkAndReplaceBetaBundle(app, appBundle)
                    newAppBundleList.add(checkReplaceBundle)
                }


            }

        }
        return newAppBundleList
    }
}
