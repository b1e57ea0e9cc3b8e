/*
 * Synchronises the user's recently used apps between the server and the local database on a
 * background thread. doSyncRecentUsedAppWork queues syncRecentUsedApps, which needs an access
 * token and a successful fetch. compareUsedAppsList then picks a direction. Local-only data is
 * uploaded, and remote-only data is inserted locally. When both sides have data, compare merges
 * the remote entries into the local ones and uploads the full local list. Each branch's Boolean
 * decides whether the refresh event is raised.
 */
package com.velbevan.workplus.module.app.work

import android.text.TextUtils
import com.velbevan.db.service.repository.AppAnalyseDBRepository
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.requestJson.RecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.MyAppsOrRecentAppsResp
import com.selnotro.atwork.infrastructure.model.app.AppAnalyse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.app.event.refreshAppBundleAnalyseEvent
import java.util.concurrent.Executors

object RecentUsedAppSyncWork {

    /**
     * Single-threaded, so overlapping calls run one after another and never at the same time.
     */
    private val syncExecutor = Executors.newSingleThreadExecutor()

    fun doSyncRecentUsedAppWork() {

        // One shared executor runs each call. The refresh event is raised only when the sync returned
        // true.
        syncExecutor.submit {
            if (syncRecentUsedApps()) {
                refreshAppBundleAnalyseEvent()
            }
        }

    }

    private fun syncRecentUsedApps(): Boolean {

        // Without a token it returns false before any network or database work.
        if (TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(appContext))) {
            return false
        }

        // A blocking fetch, acceptable here because the call runs on the executor thread.
        var result = AppSyncNetService.getInstance().fetchMyAppsSync(appContext, false)

        if(!result.isRequestSuccess) {
            return false
        }

        var localData = AppAnalyseDBRepository.instance.queryRecentUsedAppIds()

        val resultResponse: MyAppsOrRecentAppsResp = result.resultResponse as MyAppsOrRecentAppsResp

        var remoteData = resultResponse.result.recentApps

        return compareUsedAppsList(remoteData, localData)
    }

    /**
     * The checks run in order, so compare is reached only when both lists are non-empty. When both
     * are empty it returns false and no refresh event is sent.
     */
    private fun compareUsedAppsList(remoteData: ArrayList<RecentAppsResp>, localData: ArrayList<AppAnalyse>): Boolean {
        Logger.e("hello", "step1")
        if (remoteData.isEmpty() && localData.isEmpty()) {
            return false

        }
        Logger.e("hello", "step2")
        // The local rows are copied into request objects and uploaded. The result is the upload's
        // request success.
        if (remoteData.isEmpty() && !localData.isEmpty()) {
            var saveList = ArrayList<RecentAppsResp>()

            localData.forEach {
                saveList.add(RecentAppsResp(it.appId, it.bundleId, it.orgId, it.recentUseTime))
            }

            return saveRecentUsedAppsRemote(saveList)

        }
        Logger.e("hello", "step3")
        // Remote entries are converted into AppAnalyse rows and batch-inserted. This branch always
        // reports true.
        if (!remoteData.isEmpty() && localData.isEmpty()) {
            var saveList = ArrayList<AppAnalyse>()

            remoteData.forEach {
                val appAnalyse = AppAnalyse().apply {
                    appId = it.appId
                    orgId = it.orgId
                    bundleId = it.bundleId
                    recentUseTime = it.recentUsedTime
                }

                saveList.add(appAnalyse)
            }

            return saveRecentUsedAppsLocal(saveList)
        }

        Logger.e("hello", "step4")

        return compare(remoteData)
    }

    private fun saveRecentUsedAppsRemote(saveList: ArrayList<RecentAppsResp>): Boolean {

        val response = AppSyncNetService.getInstance().saveRecentlyUsedAppsSync(appContext, saveList)

        return response.isRequestSuccess
    }

    /**
     * The insert gives no status back, so this always returns true.
     */
    private fun saveRecentUsedAppsLocal(saveList: ArrayList<AppAnalyse>): Boolean {
        AppAnalyseDBRepository.instance.batchInsertRecentUsedApps(saveList)
        return true
    }

    /**
     * Each remote entry is looked up locally by appId and bundleId. A match keeps the later time:
     * remote 1000 and local 1500 keep 1500. An entry with no match is added. Local entries that
     * are missing remotely stay as they are.
     */
    private fun compare(remoteData: ArrayList<RecentAppsResp>): Boolean {
        remoteData.forEach {
            AppAnalyseDBRepository.instance.queryRecentUsedAppById(it.appId, it.bundleId)?.let { appAnalyse ->
                appAnalyse.recentUseTime = it.recentUsedTime.coerceAtLeast(appAnalyse.recentUseTime)
                AppAnalyseDBRepository.instance.saveOrUpdateRecentUseAppId(appAnalyse)
            }?: run {
                val appAnalyse = AppAnalyse().apply {
                    appId = it.appId
                    bundleId = it.bundleId
                    orgId = it.orgId
                    recentUseTime = it.recentUsedTime
                }

                AppAnalyseDBRepository.instance.saveOrUpdateRecentUseAppId(appAnalyse)
            }
        }

        // Re-read from the database after the merge, so the upload also carries entries that exist
        // only locally.
        val saveList = ArrayList<RecentAppsResp>()
        AppAnalyseDBRepository.instance.queryRecentUsedAppIds().forEach {
            val appAnalyse = RecentAppsResp(it.appId, it.bundleId, it.orgId, it.recentUseTime)
            saveList.add(appAnalyse)
        }


        // The sync counts as successful only if this upload succeeds, even though the local merge
        // has already been saved.
        return saveRecentUsedAppsRemote(saveList)
    }
}
