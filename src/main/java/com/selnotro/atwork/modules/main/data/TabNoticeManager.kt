package com.selnotro.atwork.modules.main.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp
import java.util.concurrent.ConcurrentHashMap

/**
 * The badges of the main screen's tabs. A tab's badge is either set for the tab itself (e.g. the
 * unread count of the chat list) or summed from the light-app notices registered under the tab:
 * the numbers add up; without numbers, any dot or icon shows a dot. Each change is broadcast as
 * [ACTION_REFRESH_TAB_NOTICE].
 */
class TabNoticeManager private constructor() {

    /** Badges set for a tab itself, by tab id. */
    private val tabNotices = ConcurrentHashMap<String, LightNoticeData>()

    /** Light-app notices by tab id, then by app id. */
    private val lightNotices = ConcurrentHashMap<String, ConcurrentHashMap<String, LightNoticeData>>()

    /** The badge of a tab; null when it has none. */
    fun getTabNotice(tabId: String?): LightNoticeData? {
        if (tabId.isNullOrEmpty()) {
            return null
        }
        tabNotices[tabId]?.takeIf { it.shouldShowNotice() }?.let { return it }

        val notices = lightNotices[tabId]?.values?.filter { it.shouldShowNotice() }.orEmpty()
        if (notices.isEmpty()) {
            return null
        }
        val count = notices.filter { it.isDigit }.sumOf { it.tip.num.toIntOrNull() ?: 0 }
        return if (count > 0) LightNoticeData.digit(count) else LightNoticeData.dot()
    }

    /** Sets (or with null, clears) the badge of a tab itself. */
    fun updateTabNotice(tabId: String, notice: LightNoticeData?) {
        if (notice == null) {
            tabNotices.remove(tabId)
        } else {
            tabNotices[tabId] = notice
        }
        notifyRefresh()
    }

    /** The latest notice of a light app under any tab; null when it has none. */
    fun getLightNoticeData(appId: String?): LightNoticeData? {
        if (appId.isNullOrEmpty()) {
            return null
        }
        return lightNotices.values.firstNotNullOfOrNull { it[appId] }
    }

    fun registerLightNotice(tabId: String, appId: String, notice: LightNoticeData) {
        lightNotices.getOrPut(tabId) { ConcurrentHashMap() }[appId] = notice
        notifyRefresh()
    }

    fun unregisterLightNotice(tabId: String, appId: String) {
        if (lightNotices[tabId]?.remove(appId) != null) {
            notifyRefresh()
        }
    }

    /** Drops the app's notices under every tab (e.g. when the app is removed). */
    fun unregisterLightNotice(appId: String) {
        var removed = false
        lightNotices.values.forEach { if (it.remove(appId) != null) removed = true }
        if (removed) {
            notifyRefresh()
        }
    }

    /** Drops the light-app notices of a tab. */
    fun clearLightNotice(tabId: String) {
        if (lightNotices.remove(tabId) != null) {
            notifyRefresh()
        }
    }

    /** The id under which the colleague circle's notices of the current organisation are kept. */
    fun getCircleAppId(context: Context): String =
        "colleague_circle_" + PersonalShareInfo.getInstance().getCurrentOrg(context)

    fun clear() {
        tabNotices.clear()
        lightNotices.clear()
    }

    private fun notifyRefresh() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_TAB_NOTICE))
    }

    companion object {
        const val ACTION_REFRESH_TAB_NOTICE = "ACTION_REFRESH_TAB_NOTICE"

        private val instance = TabNoticeManager()

        @JvmStatic
        fun getInstance(): TabNoticeManager = instance
    }
}
