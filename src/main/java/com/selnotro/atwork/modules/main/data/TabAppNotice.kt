/*
 * Keeps the app tab's light-app notice cache, keyed per bundle rather than per app. resetAppNotice
 * rebuilds the cache from apps that support light notices, and loadAppNotice hands it to
 * LightAppNoticeManager; requestAppLightNotice runs them in that order. The check-update entry
 * points either always reload or rebuild first when doCheckUpdateApps reports shouldInit.
 */
@file:JvmName("TabAppNotice")

package com.selnotro.atwork.modules.main.data

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.common.lightapp.SimpleLightNoticeMapping
import com.selnotro.atwork.modules.main.getAboutMeFragmentId
import com.selnotro.atwork.modules.main.getAppFragmentId

private const val TAB_APP_NOTICE_DATA = "tab_app_notice"

fun removeAppNotice(id: String) {
    LightAppNoticeManager.removeNotice(TAB_APP_NOTICE_DATA, id)
}

fun clearAppNotice() {
    LightAppNoticeManager.clearNotice(TAB_APP_NOTICE_DATA, getAppFragmentId())
}

fun loadAppNotice(isCheckTotally: Boolean) {
    LightAppNoticeManager.loadLightAppNotices(TAB_APP_NOTICE_DATA, getAppFragmentId(), isCheckTotally)
}

private fun loadAppNotice() {
    loadAppNotice(true)
}

private fun resetAppNotice() {
    val appFragmentId = getAppFragmentId()
    val cacheData = LightAppNoticeManager.getLightAppNoticeData(TAB_APP_NOTICE_DATA)
    // Cleared before the empty-list return, so no apps means no mappings.
    cacheData.clear()

    val appList = AppManager.getInstance().appList.takeIf { !ListUtil.isEmpty(it) } ?: return
    appList.filter {
        it.supportLightNotice()
    }.forEach {
        if (ListUtil.isEmpty(it.mBundles)) {
            return@forEach
        }

        // Every bundle of the app is mapped under its own bundle id.
        for (appBundle in it.mBundles) {
            if (TextUtils.isEmpty(appBundle.mNoticeUrl)) {
                // A bundle without a notice URL is unregistered from the app tab and, if the app
                // has a shortcut, from the about-me tab.
                TabNoticeManager.getInstance().unregisterLightNotice(appFragmentId, appBundle.mBundleId)

                if (it.mShortcut != null) {
                    TabNoticeManager.getInstance().unregisterLightNotice(getAboutMeFragmentId(), appBundle.mBundleId)
                }
                continue
            }

            // Apps with a shortcut also notify the about-me tab, giving [app, aboutMe].
            val fragmentIds: List<String> = mutableListOf<String>().apply {
                add(appFragmentId)

                if (it.mShortcut != null) {
                    add(getAboutMeFragmentId())
                }
            }

            val noticeMapping = SimpleLightNoticeMapping.createInstance(appBundle.mNoticeUrl, fragmentIds, appBundle.mBundleId)
            cacheData[appBundle.mBundleId] = noticeMapping
        }
    }
}

fun checkUpdateAppsAndRefreshAppNotice() {
    // Ignores shouldInit and reloads the cached mappings without a full check.
    LightAppNoticeManager.doCheckUpdateApps(TAB_APP_NOTICE_DATA) { _, _ ->
        loadAppNotice(false)
    }
}

fun checkUpdateAppsAndLoadAppNotice() {
    // shouldInit true leads to a full rebuild; otherwise the cached mappings are reloaded with
    // check-totally false.
    LightAppNoticeManager.doCheckUpdateApps(TAB_APP_NOTICE_DATA) { _, shouldInit ->
        if (shouldInit) {
            requestAppLightNotice()
        } else {
            loadAppNotice(false)
        }
    }
}

fun requestAppLightNotice() {
    resetAppNotice()
    loadAppNotice()
}
