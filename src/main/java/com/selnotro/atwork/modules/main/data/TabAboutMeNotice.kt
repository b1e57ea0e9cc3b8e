/*
 * Builds and loads the notice mappings behind the about-me tab's badges, kept in two caches: one
 * under a fixed key for shortcut light apps and one under the colleague circle app id. Each
 * request first rebuilds its cache by clearing it and mapping each eligible id to a
 * SimpleLightNoticeMapping of notice URL and target fragment ids. It then asks
 * LightAppNoticeManager to load that cache, so the reset must run before the load.
 * requestAboutMeLightNotice drives both caches.
 */
@file:JvmName("TabAboutMeNotice")

package com.selnotro.atwork.modules.main.data

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.circle.enableColleagueCircle
import com.selnotro.atwork.modules.circle.service.ColleagueCircleService
import com.selnotro.atwork.modules.common.lightapp.SimpleLightNoticeMapping
import com.selnotro.atwork.modules.main.getAboutMeFragmentId
import com.selnotro.atwork.modules.main.getAppFragmentId
import com.w6s.ctxApp

/**
 * Cache key shared by the shortcut reset and load functions below.
 */
private const val TAB_ABOUT_ME_NOTICE_DATA = "tab_about_me_notice"

/**
 * isCheckTotally is passed through unchanged: the private overload passes true after a rebuild,
 * and the update-check paths pass false.
 */
fun loadAboutMeShortCutNotice(isCheckTotally: Boolean) {
    LightAppNoticeManager.loadLightAppNotices(TAB_ABOUT_ME_NOTICE_DATA, getAboutMeFragmentId(), isCheckTotally)
}

private fun loadAboutMeShortCutNotice() {
    loadAboutMeShortCutNotice(true)
}

private fun resetAboutMeShortCutNotice() {
    val fragmentId = getAboutMeFragmentId()
    val cacheData = LightAppNoticeManager.getLightAppNoticeData(TAB_ABOUT_ME_NOTICE_DATA)
    // Cleared before the empty-list return, so no apps leaves an empty cache rather than stale
    // entries.
    cacheData.clear()

    val appList = AppManager.getInstance().appList.takeIf { !ListUtil.isEmpty(it) } ?: return
    appList.filter {
        it.mAppKind === AppKind.LightApp
    }.forEach {
        // Only light apps with a shortcut and at least one bundle qualify, and only the first
        // bundle is read.
        if (it.mShortcut == null || ListUtil.isEmpty(it.mBundles)) {
            return@forEach
        }

        val appBundle = it.mBundles[0] ?: return@forEach
        if (TextUtils.isEmpty(appBundle.mNoticeUrl)) {
            // With no notice URL, the app's registration is dropped from the about-me tab and, for
            // market apps, from the app tab, so its badge stops showing.
            TabNoticeManager.getInstance().unregisterLightNotice(fragmentId, it.mAppId)

            if (it.isShowInMarket) {
                TabNoticeManager.getInstance().unregisterLightNotice(getAppFragmentId(), it.mAppId)
            }
            return@forEach
        }

        // A market app notifies both tabs, giving [aboutMe, app]; any other app gives only
        // [aboutMe].
        val fragmentIds: List<String> = mutableListOf<String>().apply {
            add(fragmentId)

            if (it.isShowInMarket) {
                add(getAppFragmentId())
            }
        }

        val noticeMapping = SimpleLightNoticeMapping.createInstance(appBundle.mNoticeUrl, fragmentIds, it.mAppId)
        cacheData[it.mAppId] = noticeMapping
    }
}

private fun checkUpdateAppsAndLoadAboutMeShortCutNotice() {
    // When shouldInit is true the cache is rebuilt and loaded in full; otherwise the existing
    // cache is reloaded with check-totally false.
    LightAppNoticeManager.doCheckUpdateApps(TAB_ABOUT_ME_NOTICE_DATA) { _, shouldInit -> // 判断是否需要更新数据
        if (shouldInit) {
            requestAboutMeShortCutNotice()
        } else {
            loadAboutMeShortCutNotice(false)
        }
    }
}

fun checkUpdateAppsAndRefreshAboutMeShortCutNotice() {
    // Ignores shouldInit and always reloads the current cache without rebuilding it.
    LightAppNoticeManager.doCheckUpdateApps(TAB_ABOUT_ME_NOTICE_DATA) { _, _ ->
        loadAboutMeShortCutNotice(false)
    }
}

fun requestAboutMeShortCutNotice() {
    resetAboutMeShortCutNotice()
    loadAboutMeShortCutNotice()
}

private fun resetColleagueNotice() {
    val circleAppId = TabNoticeManager.getInstance().getCircleAppId(ctxApp)
    val cacheData = LightAppNoticeManager.getLightAppNoticeData(circleAppId)
    // Cleared before the enable and URL checks, so a disabled circle or a missing base URL leaves
    // nothing to load.
    cacheData.clear()

    if (enableColleagueCircle().not()) {
        return
    }

    if(TextUtils.isEmpty(ColleagueCircleService.getColleagueCircleApiBasicUrl())) {
        return
    }

    // When the config turns tab display off, an empty fragment id is passed instead of the
    // about-me id.
    val fragmentId = if (AtworkConfig.CIRCLE_CONFIG.isNotifyShowInTab) getAboutMeFragmentId() else ""
    val noticeMapping = SimpleLightNoticeMapping.createInstance(ColleagueCircleService.getColleagueCircleApiBasicUrl()!!, fragmentId, circleAppId)
    cacheData[circleAppId] = noticeMapping
}

private fun loadColleagueNotice() {
    val colleagueCircleAppId = TabNoticeManager.getInstance().getCircleAppId(ctxApp)
    LightAppNoticeManager.loadLightAppNotices(colleagueCircleAppId, getAboutMeFragmentId(), true)
}

fun requestAboutMeColleagueNotice() {
    resetColleagueNotice()
    loadColleagueNotice()
}

/**
 * Runs the shortcut update check, then an unconditional colleague rebuild and load.
 */
fun requestAboutMeLightNotice() {
    checkUpdateAppsAndLoadAboutMeShortCutNotice()
    requestAboutMeColleagueNotice()
}
