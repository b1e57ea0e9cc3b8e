package com.selnotro.atwork.modules.app.manager

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.service.manualInstallAppBundle
import com.selnotro.atwork.modules.search.component.SearchListItemView

/**
 * Installs a bundle the user picked in a search list, then tells the list which bundle is installed.
 * (Kept apart from AppManager so that the manager does not depend on the search screens.)
 */
fun AppManager.onInstallApp(activity: Activity, appBundles: AppBundles, listener: SearchListItemView.OnItemActionListener) {
    manualInstallAppBundle(activity, appBundles, null) {
        listener.onInstalledApp(appBundles.mBundleId)
    }
}
