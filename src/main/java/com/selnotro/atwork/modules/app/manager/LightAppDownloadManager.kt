package com.selnotro.atwork.modules.app.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Offline packages of light apps: where each bundle's package lives on the device, and the
 * bundles whose package is downloading (with their progress, in percent).
 */
object LightAppDownloadManager {

    /** Progress (percent) at which a package counts as downloaded. */
    const val HAD_DOWNLOAD = 100.0

    class RefreshData(val appBundleId: String, var progress: Double = 0.0)

    @JvmField
    val sRefreshAppIdList = CopyOnWriteArrayList<RefreshData>()

    @JvmStatic
    fun getOfflinePackageDir(context: Context, appBundle: AppBundles): File =
        File(File(context.filesDir, "light_app_packages"), appBundle.mBundleId)
}
