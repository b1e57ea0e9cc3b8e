/*
 * Records that an app bundle was opened, then broadcasts a refresh and starts the recently used
 * sync. All of this runs on one background thread, so repeated calls are handled one at a time in
 * call order.
 */
package com.selnotro.atwork.modules.app.event

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.app.repository.AppAnalyseRepository
import com.velbevan.workplus.module.app.work.RecentUsedAppSyncWork
import java.util.concurrent.Executors

private val appAnalyseRepository = AppAnalyseRepository()

private val appAnalyseExecutor = Executors.newSingleThreadExecutor()

/**
 * 记录 打开了 app
 */
fun sendAppBundleAnalyseEvent(appBundles: AppBundles?) {
    // A null bundle records nothing and sends no broadcast.
    if (null == appBundles) {
        return
    }

    appAnalyseExecutor.submit {
        appAnalyseRepository.setAppBundleAnalyse(appBundles)

        refreshAppBundleAnalyseEvent()
        // the recently used apps go up to the server (and come down from it)
        RecentUsedAppSyncWork.doSyncRecentUsedAppWork()
    }
}

fun refreshAppBundleAnalyseEvent() {
    // LocalBroadcastManager delivers only to receivers registered in this app process.
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("ACTION_REFRESH_ANALYSE_BUNDLE"))
}
