/*
 * Sends in-app local broadcasts that ask listeners to refresh app data lightly, medially or
 * heavily. It also writes light app download progress into the download manager's shared refresh
 * list and sends a light refresh for that bundle.
 */
package com.selnotro.atwork.modules.app.event

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.app.manager.LightAppDownloadManager
import com.w6s.ctxApp

object AppEventDispatcher{

    @JvmStatic
    fun dispatchAndRefreshAppLightly(appId: String?) {
        val intent = Intent("ACTION_REFRESH_APP_LIGHTLY").apply {
            // The light refresh carries the app id as an extra, which may be null.
            putExtra("DATA_REFRESH_APP", appId)
        }
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun dispatchAndRefreshAppHeavily() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_REFRESH_APP_HEAVILY"))
    }

    @JvmStatic
    fun dispatchAndRefreshAppMedially() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_REFRESH_APP_MEDIALLY"))
    }

    /**
     * update light app progress(dispatch ui event to update ui)
     *
     * @param progress
     */
    @JvmStatic
    fun dispatchAndRefreshLightAppProgressUI(progress: Double, appBundle: AppBundles) {
        // When isFastTrigger flags a repeat under this key within 500 ms, progress below
        // HAD_DOWNLOAD is dropped. Values at or above it pass regardless of timing.
        if (CommonUtil.isFastTrigger("refreshLightAppProgressUI", 500)) {
            if (LightAppDownloadManager.HAD_DOWNLOAD > progress) {
                return
            }
        }
        if (LightAppDownloadManager.sRefreshAppIdList.size > 0) {
            // Each entry whose bundle id matches gets the new progress and its own broadcast, so
            // duplicate entries send duplicate broadcasts. Bundles that are not listed are
            // ignored.
            for (data in LightAppDownloadManager.sRefreshAppIdList) {
                //if the same, update the progress
                if (data.appBundleId == appBundle.mBundleId) {
                    data.progress = progress
                    dispatchAndRefreshAppLightly(appBundle.mBundleId)
                }
            }
        }
    }

}
