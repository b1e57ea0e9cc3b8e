/*
 * Wraps a remote app search for one org and keyword as a suspend callable that returns apps paired
 * with bundles.
 */
package com.selnotro.atwork.modules.app.service

import android.content.Context
import android.util.Pair
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.manager.AppManager
import java.util.ArrayList

class SearchAppsResultRemoteDeferred(private val appManager: AppManager,
                                      private val context: Context,
                                      private val orgCode: String,
                                      private val kw: String) {
    suspend operator fun invoke(): Pair<ArrayList<App>, ArrayList<AppBundles>> {
        return kotlin.runCatching {
            appManager.searchAppsRemote(context, orgCode, kw)
        }.getOrElse {
            // Any Throwable from the search is swallowed and replaced by two empty lists, so
            // callers never see a failure.
            Pair(arrayListOf(), arrayListOf())
        }
    }
}
