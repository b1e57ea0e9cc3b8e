/*
 * Shows an app on a view: a cached App is delivered at once, otherwise the observer gets a
 * placeholder and then the query result, but only while the view still awaits this appId.
 */
@file:JvmName("AppUIService")

package com.selnotro.atwork.modules.app.service

import android.view.View
import com.velbevan.cache.AppCache
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.manager.AppManager

/**
 * 按 appId 刷新指定 view 的 UI state
 *
 */
fun refreshAppUI(view: View,
                 appId: String,
                 orgCode: String?,
                 observer: AppUIRefreshEventObserver) {
    // Marks the appId this view awaits; a later call with another appId overwrites it, so stale
    // results are dropped.
    view.setTag(R.id.key_refresh_app_ui_loading, appId)

    //使用缓存
    AppCache.getInstance().getAppCache(appId)?.let {
        observer.refreshUISuccess(it)
        return
    }


    val context = view.context
    observer.refreshUIPlaceholder()
    AppManager.getInstance().queryApp(context, appId, orgCode, object : AppManager.GetAppFromMultiListener {
        override fun networkFail(reason: NetWorkFailReason) {
            if (matchRefreshKey()) {
                observer.refreshUIFail()
            }
        }

        override fun onSuccess(app: App) {
            if (matchRefreshKey()) {
                observer.refreshUISuccess(app)
            }
        }

        private fun matchRefreshKey(): Boolean {
            // A null answer from the observer counts as a match; only false suppresses the
            // callback.
            return appId == view.getTag(R.id.key_refresh_app_ui_loading) && (observer.matchRefreshKey() != false)
        }
    })
}
