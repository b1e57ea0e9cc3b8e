/*
 * Rebuilds the workbench tab's notice caches off the main thread and then loads them, with app
 * cards and other cards kept under separate keys. For app cards, each bundle with a notice URL
 * becomes a mapping keyed by bundle id. Other cards contribute the id and URL pairs from
 * noticeDataUrlInfos. Each request launches on Main, awaits its IO-bound reset and then runs the
 * matching loader.
 */
@file:JvmName("TabWorkbenchNotice")

package com.selnotro.atwork.modules.main.data

import com.velbevan.ktx.coroutine.coroutineScope
import com.selnotro.atwork.infrastructure.model.workbench.IWorkbenchAppCard
import com.selnotro.atwork.modules.common.lightapp.SimpleLightNoticeMapping
import com.selnotro.atwork.modules.main.getWorkbenchFragmentId
import com.selnotro.atwork.modules.workbench.manager.IWorkbenchManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAB_WORKBENCH_NOTICE_APP_DATA = "tab_workbench_notice_app"
private const val TAB_WORKBENCH_NOTICE_CARD_DATA = "tab_workbench_notice_card"

private fun loadWorkbenchAppNotice() {
    LightAppNoticeManager.loadLightAppNotices(TAB_WORKBENCH_NOTICE_APP_DATA, getWorkbenchFragmentId(), true)
}

private suspend fun resetWorkbenchAppNotice() = withContext(Dispatchers.IO) {
    val cacheData = LightAppNoticeManager.getLightAppNoticeData(TAB_WORKBENCH_NOTICE_APP_DATA)
    cacheData.clear()

    val fragmentId = getWorkbenchFragmentId()

    // Notice-supporting app cards are expanded into their bundles, and bundles with an empty URL
    // are dropped.
    WorkbenchManager.getCurrentDisplayCardsSync().asSequence().filter {
        it.supportNotice()
    }.filter { it is IWorkbenchAppCard }.flatMap { iWorkbenchCard ->
        WorkbenchManager.findAppBundlesByCardId(iWorkbenchCard.id).orEmpty()
    }.filter {
        !it.mNoticeUrl.isNullOrEmpty()
    }.map {
        it.mBundleId to it.mNoticeUrl
    }.toMap().toList().forEach {
        cacheData[it.first] = SimpleLightNoticeMapping.createInstance(it.second, fragmentId, it.first)
    }
}

private fun loadWorkbenchCardNotice() {
    // Card notices go through loadWorkbenchCardNotices instead of the light-app loader.
    LightAppNoticeManager.loadWorkbenchCardNotices(TAB_WORKBENCH_NOTICE_CARD_DATA, getWorkbenchFragmentId(), true)
}

private suspend fun resetWorkbenchCardNotice() = withContext(Dispatchers.IO) {
    val cacheData = LightAppNoticeManager.getLightAppNoticeData(TAB_WORKBENCH_NOTICE_CARD_DATA)
    cacheData.clear()

    val fragmentId = getWorkbenchFragmentId()

    WorkbenchManager.getCurrentDisplayCardsSync().asSequence().filter {
        it !is IWorkbenchAppCard
    }.filter {
        it.supportNotice() && it.noticeDataUrlInfos != null
    }.flatMap {
        // Each pair's first value becomes the cache key and mapping id, and the second becomes the
        // notice URL.
        it.noticeDataUrlInfos.orEmpty().toList()
    }.forEach {
        cacheData[it.first] = SimpleLightNoticeMapping.createInstance(it.second, fragmentId, it.first)
    }
}

fun requestWorkbenchAppNotice() {
    // withContext suspends until the IO reset finishes, so the load on Main sees the rebuilt
    // cache.
    ctxApp.coroutineScope.launch(Dispatchers.Main) {
        resetWorkbenchAppNotice()
        loadWorkbenchAppNotice()
    }
}

fun requestWorkbenchCardNotice() {
    ctxApp.coroutineScope.launch(Dispatchers.Main) {
        resetWorkbenchCardNotice()
        loadWorkbenchCardNotice()
    }
}

fun requestWorkbenchNotice() {
    // Runs two independent coroutines, each resetting and loading its own key.
    requestWorkbenchAppNotice()
    requestWorkbenchCardNotice()
}

fun checkUpdateAppsAndLoadWorkbenchNotice() {
    WorkbenchManager.loadAppBundles(object : IWorkbenchManager.AppBundlesLoadListener {
        // Notices are requested only after the bundles load, because the app-card reset looks up
        // bundles by card id; on failure nothing is requested.
        override fun onLoaded() {
            requestWorkbenchNotice()
        }

        override fun onFail() {

        }
    })
}
