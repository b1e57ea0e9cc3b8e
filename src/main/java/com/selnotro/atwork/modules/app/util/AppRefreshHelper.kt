package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.app.event.AppEventDispatcher
import com.selnotro.atwork.modules.app.manager.AppManager
import com.w6s.ctxApp

object AppRefreshHelper {

    /**
     * The app's beta bundle of the same bundle id when the server sent one, else the bundle itself.
     */
    @JvmStatic
    fun checkAndReplaceBetaBundle(app: App, appBundle: AppBundles): AppBundles {
        return app.mBetaBundles.orEmpty().firstOrNull { it.mBundleId == appBundle.mBundleId } ?: appBundle
    }

    /**
     * Every app screen reloads its apps.
     */
    @JvmStatic
    fun refreshAppAbsolutely() {
        AppEventDispatcher.dispatchAndRefreshAppHeavily()
    }

    /**
     * Syncs the organisation's apps from the server ([forced]: even when synced in this login
     * already), then every app screen reloads when the list changed. No organisation: just reload.
     */
    @JvmStatic
    fun refreshAppAbsolutely(orgCode: String?, forced: Boolean) {
        if (orgCode.isNullOrEmpty()) {
            refreshAppAbsolutely()
            return
        }
        AppManager.getInstance().appCheckUpdateController.initAppsSyncData(orgCode, ctxApp, object : AppManager.CheckAppListUpdateListener {
            override fun refresh(needUpdate: Boolean) {
                if (needUpdate) {
                    refreshAppAbsolutely()
                }
            }

            override fun networkFail(reason: NetWorkFailReason?) {
            }
        }, forced)
    }
}
