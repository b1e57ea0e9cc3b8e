package com.selnotro.atwork.modules.main.data

import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.common.lightapp.SimpleLightNoticeMapping
import com.w6s.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The light-app notices of the main screen's tabs. Each group (a key such as "tab_app_notice")
 * holds the notice mappings of its apps; loading a group fetches each app's notice address and
 * registers the answer with [TabNoticeManager] under the mapping's tabs.
 */
object LightAppNoticeManager {

    /** A notice fetched less than this long ago is not fetched again unless totally checked. */
    private const val RECHECK_INTERVAL = 60_000L

    private val groups = ConcurrentHashMap<String, MutableMap<String, SimpleLightNoticeMapping>>()

    /** When each app's notice was last fetched, by app id. */
    private val lastFetchTimes = ConcurrentHashMap<String, Long>()

    /** The mappings of a group, by app id; the caller fills it. */
    fun getLightAppNoticeData(key: String): MutableMap<String, SimpleLightNoticeMapping> =
        groups.getOrPut(key) { ConcurrentHashMap() }

    /**
     * Fetches the notices of the group's apps in the background: all of them when
     * [isCheckTotally], else those not fetched within the last minute.
     */
    fun loadLightAppNotices(key: String, fragmentId: String, isCheckTotally: Boolean) {
        val mappings = getLightAppNoticeData(key).values.toList()
        if (mappings.isEmpty() || fragmentId.isEmpty()) {
            return
        }
        scope.launch(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            mappings.filter { isCheckTotally || now - (lastFetchTimes[it.appId] ?: 0L) > RECHECK_INTERVAL }
                .forEach { fetchNotice(it) }
        }
    }

    /** The workbench cards' notices: fetched like the apps' ones. */
    fun loadWorkbenchCardNotices(key: String, fragmentId: String, isCheckTotally: Boolean) =
        loadLightAppNotices(key, fragmentId, isCheckTotally)

    /** Drops one app from the group, and its badge. */
    fun removeNotice(key: String, appId: String) {
        getLightAppNoticeData(key).remove(appId)
        TabNoticeManager.getInstance().unregisterLightNotice(appId)
    }

    /** Drops every badge the group set on the tab; the mappings stay for the next load. */
    fun clearNotice(key: String, fragmentId: String) {
        getLightAppNoticeData(key).keys.forEach {
            TabNoticeManager.getInstance().unregisterLightNotice(fragmentId, it)
        }
    }

    /**
     * Tells [onChecked] the group key and whether the group has still to be built (it has no
     * mappings yet).
     */
    fun doCheckUpdateApps(key: String, onChecked: (String, Boolean) -> Unit) {
        onChecked(key, getLightAppNoticeData(key).isEmpty())
    }

    private fun fetchNotice(mapping: SimpleLightNoticeMapping) {
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(mapping.noticeUrl)
        if (!httpResult.isNetSuccess || httpResult.result.isNullOrEmpty()) {
            LogUtil.e("[notice]", "light notice of ${mapping.appId} failed: ${httpResult.error}")
            return
        }
        val notice = try {
            val json = JSONObject(httpResult.result)
            val body = json.optJSONObject("result") ?: json
            val tip = body.optJSONObject("tip") ?: return
            LightNoticeData(
                appId = mapping.appId,
                tip = LightNoticeData.Tip(
                    tip.optString("type", LightNoticeData.TYPE_NOTHING),
                    tip.optString("num"),
                    tip.optString("icon_url")
                )
            )
        } catch (e: Exception) {
            LogUtil.e("[notice]", "light notice of ${mapping.appId} unreadable: $e")
            return
        }
        lastFetchTimes[mapping.appId] = System.currentTimeMillis()
        mapping.fragmentIds.forEach { TabNoticeManager.getInstance().registerLightNotice(it, mapping.appId, notice) }
    }
}
