/*
 * Keeps local recent-use records for app bundles. setAppBundleAnalyse stamps a record with the
 * bundle's app, bundle and org ids, the configured domain and the current time, and hands it to
 * the database's save-or-update. loadRecentUsedAppList reads the records back and resolves each
 * one to a stored AppBundles.
 */
package com.selnotro.atwork.modules.app.repository

import com.velbevan.db.service.repository.AppAnalyseDBRepository
import com.velbevan.db.service.repository.AppRepository
import com.selnotro.atwork.infrastructure.model.app.AppAnalyse
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil

class AppAnalyseRepository {

    /**
     * 加载最近使用的自定义应用
     */
    fun loadRecentUsedAppList(): ArrayList<AppBundles> {
        val resultList = arrayListOf<AppBundles>()
        val analyseList = AppAnalyseDBRepository.getInstance().queryRecentUsedAppIds()
        if (!ListUtil.isEmpty(analyseList)) {
            analyseList.forEach {
                // A record whose bundle no longer resolves is skipped, so the result can be
                // shorter than the record list; the order follows the query.
                val appBundle = AppRepository.getInstance().queryAppBundle(it.appId, it.bundleId, it.orgId)
                appBundle?.let { resultList.add(it)  }
            }
        }
        return resultList
    }

    /**
     * 保存 应用 Analyse 数据
     */
    fun setAppBundleAnalyse(appBundles: AppBundles): AppAnalyse {
        val appAnalyse = AppAnalyse()
        appAnalyse.apply {
            appId = appBundles.appId
            bundleId = appBundles.mBundleId
            orgId = appBundles.mOrgId
            domainId = AtworkConfig.DOMAIN_ID
            recentUseTime = TimeUtil.getCurrentTimeInMillis()
        }

        AppAnalyseDBRepository.getInstance().saveOrUpdateRecentUseAppId(appAnalyse)

        return appAnalyse
    }

}
