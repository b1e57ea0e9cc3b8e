/*
 * Process-wide singleton LRU of apps by id; beyond 200 entries, the least recently used one is
 * evicted.
 */
package com.velbevan.cache

import androidx.collection.LruCache
import com.selnotro.atwork.infrastructure.model.app.App

/** Apps recently read, by app id. */
class AppCache private constructor() {

    @JvmField
    val mAppCache = LruCache<String, App>(200)

    fun getAppCache(appId: String?): App? = appId?.let { mAppCache.get(it) }

    fun setAppsCache(apps: List<App>?) {
        // A null list does nothing, and apps with an empty id are skipped.
        apps?.forEach { app ->
            if (app.mAppId.isNotEmpty()) mAppCache.put(app.mAppId, app)
        }
    }

    companion object {
        private val sInstance = AppCache()

        @JvmStatic
        fun getInstance(): AppCache = sInstance
    }
}
