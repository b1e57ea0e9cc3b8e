package com.selnotro.atwork.modules.app.dao

import com.selnotro.atwork.infrastructure.model.app.App
import com.velbevan.cache.AppCache
import com.velbevan.db.service.repository.AppRepository
import com.velbevan.threadGear.DbThreadPoolExecutor

/**
 * Changes to the stored apps, off the main thread.
 */
class AppDaoService private constructor() {

    interface AddOrRemoveAppListener {
        fun addOrRemoveSuccess()

        fun addOrRemoveFail()
    }

    /**
     * Drops one bundle of a stored app; the app goes when it was its last bundle.
     */
    fun removeAppBundle(appId: String, bundleId: String, listener: AddOrRemoveAppListener) {
        DbThreadPoolExecutor.getInstance().execute {
            val app: App? = AppRepository.getInstance().queryAccessApps(listOf(appId))?.firstOrNull()
            val success = if (app == null) {
                true
            } else {
                app.mBundles = app.mBundles.filter { it.mBundleId != bundleId }.toMutableList()
                if (app.mBundles.isEmpty()) {
                    AppCache.getInstance().mAppCache.remove(appId)
                    AppRepository.getInstance().batchRemoveApp(listOf(appId))
                } else {
                    AppCache.getInstance().setAppsCache(listOf(app))
                    AppRepository.getInstance().batchInsertOrUpdateApp(listOf(app))
                }
            }
            if (success) listener.addOrRemoveSuccess() else listener.addOrRemoveFail()
        }
    }

    companion object {
        private val sInstance = AppDaoService()

        @JvmStatic
        fun getInstance(): AppDaoService = sInstance
    }
}
