package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.event.AppEventDispatcher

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
}
