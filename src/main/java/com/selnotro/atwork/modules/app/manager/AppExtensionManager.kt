/*
 * Builds an in-memory index of app widgets, grouped by widget type, from the apps held in
 * AppCache, and serves filtered, title-sorted lists of them to the UI. setAppCache reloads the app
 * list, stores it in AppCache and calls classifyAppExtension, which rebuilds both collections and
 * broadcasts a local refresh intent; until it has run, every getter returns empty or null. A
 * widget click looks the widget up again in the flat cached list, then either routes a URL or
 * queries the app bundle and opens it. forceUpdateAppData separately syncs the app list of every
 * local organization, and a stored flag limits this to one successful pass.
 */
package com.selnotro.atwork.modules.app.manager

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.cache.AppCache
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.app.service.queryAllAccessApps
import com.selnotro.atwork.modules.app.service.queryAppBundle
import com.selnotro.atwork.modules.app.util.MixedChineseLetterSorter
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object AppExtensionManager {

    /**
     * These values are the keys of cacheWidgetMenu and are compared with the type field of each
     * app's widget groups.
     */
    val WIDGET_CONVERSATION_MENU = "conversation_menu"
    val WIDGET_ME_MENU = "me_menu"
    val WIDGET_HOME_MENU = "home_menu"
    val WIDGET_VOLUME_MENU = "volume_menu"
    /** 快捷工具 */
    val WIDGET_QUICK_TOOL = "conversation_quick_tool"

    /** 会话界面tab widget */
    private val WIDGET_CONVERSATION_TAB = "conversation_tab"

    /** 应用快捷方式 */
    private val WIDGET_APP_SHORTCUT = "app_shortcut"

    /** key：extend widget，value：app开的插件 */
    private var cacheWidgetMenu: MutableMap<String, MutableList<Widget>> = mutableMapOf()
    /** 缓存widget的实体,widget自身的id */
    private var totalCacheWidgetList: MutableList<Widget> = ArrayList()

    //分类应用的扩展功能，应用插件一级
    fun classifyAppExtension() {
        // Copies the cache snapshot so the rebuild works on a stable list of apps.
        val allApps = mutableListOf<App>()
        AppCache.getInstance().mAppCache.snapshot().forEach {
            allApps.add(it.value)
        }
        // Both collections are cleared first, so a rebuild replaces the index; widgets of apps
        // that are no longer cached disappear.
        cacheWidgetMenu.clear()
        totalCacheWidgetList.clear()
        allApps.forEach {
            //App所有扩展功能
            val appWidgets = (it.mAppWidgets)
            // Apps without widgets add nothing and create no empty type entry.
            if (appWidgets.isNullOrEmpty()) {
                return@forEach
            }

            appWidgets.forEach { perWidget ->
                val tempList = cacheWidgetMenu[perWidget.type]?: ArrayList()
                // tempList is shared by all apps that use the same widget type, so duplicates are
                // removed across apps: if apps A and B both declare id "w1" under one type, only
                // the widget reached first in snapshot order is kept. The same id under two
                // different types is kept in both lists and added to the flat list twice.
                perWidget.widgets.forEach { subWidget ->
                    subWidget.let { widget ->
                        widget.appId = it.mAppId
                        //根据id去重
                        if (tempList.isEmpty()) {
                            tempList.add(widget)
                            totalCacheWidgetList.add(widget)

                        } else {
                            var isRepeat = false
                            for (tempWidget in tempList) {
                                if (tempWidget.id == widget.id) {
                                    isRepeat = true
                                    break
                                }
                            }
                            if (!isRepeat) {
                                tempList.add(widget)
                                totalCacheWidgetList.add(widget)
                            }
                        }
                    }
                }

                // The write-back is needed when tempList was newly created for a type not yet in
                // the map.
                cacheWidgetMenu[perWidget.type] = tempList

            }

        }

        //排序
        cacheWidgetMenu.forEach {
            // Each list is replaced with a copy sorted by its i18nTitle.
            val widgetTypePlugins = MixedChineseLetterSorter.sort(it.value) {
                it.i18nTitle
            }
            cacheWidgetMenu[it.key] = widgetTypePlugins.toMutableList()
        }
        // The broadcast goes out only after the index is fully rebuilt and sorted.
        updateMainMeWidgetsUI()
    }

    private fun updateMainMeWidgetsUI() {
        // Only in-process receivers registered with LocalBroadcastManager for this exact action
        // string are notified.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_UPDATE_WIDGET_UI"))
    }


    /**
     * 点击会话菜单或者扩展菜单
     */
    fun handleWidgetItemClick(context: FragmentActivity, inWidget: Widget) {

        // The owning app must already be cached; otherwise the user only sees a toast.
        val appBundle = AppCache.getInstance().getAppCache(inWidget.appId)
        if (appBundle == null) {
            AtworkToast.showToast(ctxApp.getString(R.string.App_202102))
            return
        }

        // Resolves the click by id against the flat cache, so the cached instance, with appId set
        // during classification, is used. If an id sits under several types, the first one added
        // wins.
        val widget = totalCacheWidgetList.find { wiget -> wiget.id == inWidget.id}

        // A widget without definitions or a definition type does nothing on click.
        if (widget == null || widget.definitions == null || widget.definitions?.type == null) return

        var entry = widget.definitions?.entry?.mobile
        // When there is no mobile entry, the widget id is used as the entry.
        if (entry.isNullOrEmpty()) entry = widget.id

        val type = widget.definitions?.type
        when(type) {
            "forward" -> {
                widget.definitions?.uri?.let {
                    // The mobile URI is preferred over the generic one.
                    var mUri = if (it.mobile.isNotNullAndEmpty()) it.mobile else it.uri
                    val fullScreen = (widget.definitions?.lunchModel?.mobile?:"full_screen") == "full_screen"
                    if (mUri.isNullOrEmpty()) {
                        // A forward widget with no usable URI falls back to opening the app
                        // bundle.
                        entryApp(context, widget, entry, fullScreen)
                    } else {
                        if (!fullScreen) {
                            mUri = if (mUri.contains("?")) {
                                mUri.plus("&w6s_modal=1")
                            }else {
                                mUri.plus("?w6s_modal=1")
                            }
                        }
                        UrlRouteHelper.routeUrl(context, mUri)
                    }
                }
            }
            "invoke" -> {
                // Invoke widgets always open in modal, non-full-screen mode.
                entryApp(context, widget, entry, false)
            }
        }
    }

    private fun entryApp(context: FragmentActivity, widget: Widget, entry: String?, fullScreen: Boolean) {
        if (entry == null) return
        // The bundle is queried on IO for the current organization and collected in the activity's
        // coroutine scope. The empty catch swallows errors, so a failed query gives no feedback.
        AppManager.getInstance().queryAppBundle(context, widget.appId, entry, PersonalShareInfo.getInstance().getCurrentOrg(context)).flowOn(Dispatchers.IO).onEach { appBundle ->
            if (appBundle == null) {
                AtworkToast.showToast(context.getString(R.string.app_not_found))
                return@onEach
            }
            // The endpoint URL must be adjusted before the bundle is handed to the opener.
            handleAppBundleUrl(appBundle, fullScreen)
            // The click reuses the search-result opening path with an empty search key and flags
            // that open the chat detail and return to the main screen.
            SearchHelper.handleSearchResultCommonClick(context, "", appBundle, SearchAction.DEFAULT, ServiceOpenAction().apply {
                this.openChatDetail = true
                this.back2Main = true
                this.startardMore = true
            })

        }.catch {  }.launchIn(context.getCoroutineScope())
    }

    internal fun handleAppBundleUrl(appBundle: AppBundles, fullScreen: Boolean) {

        if (!fullScreen) {
            appBundle.mAccessEndPoints?.apply {
                this["MOBILE"]?.apply {
                    val newUrl = if (this.endsWith("?")) {
                        "${this}w6s_modal=1"
                    } else if (this.contains("?")) {
                        "${this}&w6s_modal=1"
                    }else {
                        "${this}?w6s_modal=1"
                    }
                    set("MOBILE", newUrl)
                }
            }
        }

    }

    /**
     * 得到会话界面指定的widget
     */
    fun conversationWidgetWidgets(widgetType: String, type: SessionType): List<Widget> {

        // Receives a sorted copy, so filtering never changes the cache.
        val widgets = getWidgetByType(widgetType)

        if (widgets.isNullOrEmpty()) {
            return ArrayList()
        }

        // Session types other than user, discussion and channel get no widgets.
        val signScope = when(type) {
            SessionType.User -> "user"
            SessionType.Discussion -> "discussion"
            SessionType.Channel -> "channel"
            else -> return ArrayList()
        }

        return widgets.filter {
            val scope = it.definitions?.scope
            // An empty or missing scope makes the widget visible in every supported session type.
            scope.isNullOrEmpty() || scope.contains(signScope)
        }
    }

    /**
     * 应用快捷方式
     */
    private fun appShortCutWidgetList(): MutableList<Widget> {
        // A type with no entry yet yields a new empty list.
        return getWidgetByType(WIDGET_APP_SHORTCUT) ?: ArrayList()
    }

    fun appShortCutWidget(appId: String): List<Widget> {
        return appShortCutWidgetList().filter { it.appId == appId }
    }

    fun conversationTabWidget(appId: String, sessionType: SessionType): List<Widget> {
        // Filters by session scope and app, then sorts the remaining widgets by title.
        return getWidgetSort(conversationWidgetWidgets(WIDGET_CONVERSATION_TAB, sessionType).filter { it.appId == appId })
    }

    fun getWidgetByType(type: String): MutableList<Widget>? {
        val widgets = cacheWidgetMenu[type]
        // Returns a new list on each call, so callers may change it freely; null means the type
        // has no entry.
        return  widgets?.toList()?.let {
            MixedChineseLetterSorter.sort(it) {it.i18nTitle}.toMutableList()
        }
    }

    private fun getWidgetSort(dataList: List<Widget>): List<Widget> {
        return MixedChineseLetterSorter.sort(dataList) {it.i18nTitle}
    }

    /**
     * Each emitted app list replaces the cache and triggers a rebuild of the widget index.
     */
    fun setAppCache(context: Context) {
        // 重新拉取所有的app
        AppManager.getInstance().queryAllAccessApps().onEach { apps ->
            AppCache.getInstance().setAppsCache(apps)
            classifyAppExtension()
        }.launchIn(context.getCoroutineScope())
        // Runs right away, in parallel with the query above, and does not wait for it.
        forceUpdateAppData()
    }

    fun forceUpdateAppData() {
        // Once the flag is stored as true, later calls do nothing.
        if (PersonalShareInfo.getInstance().getForceUpdateAppListData(ctxApp)) {
            // 已经强制同步过 所有组织的应用列表数据， 不处理
        } else {
            // 获取本地组织列表
            var taskCount = 0
            HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                OrganizationManager.getInstance().getLocalOrganizations(ctxApp) {
                    @Suppress("UNCHECKED_CAST")
                    for (org in (it.getOrNull(0) as? List<Organization>) ?: mutableListOf()) {
                        // Adds to a shared org-code map, so orgCount also counts codes stored
                        // there by earlier calls.
                        ChannelFuncHelper.getOrgCodeNameHashMap()[org.mOrgCode] = org.mName
                    }

                    val orgCount = ChannelFuncHelper.getOrgCodeNameHashMap().size
                    for (orgCode in ChannelFuncHelper.getOrgCodeNameHashMap().keys) {
                        AppManager.getInstance().appCheckUpdateController.initAppsSyncData(orgCode, null, object : AppManager.CheckAppListUpdateListener {
                            override fun refresh(needUpdate: Boolean) {
                                // Only refresh callbacks are counted. With 3 organizations the
                                // flag is set after the third refresh. A network failure is never
                                // counted, so the flag stays false and the next call runs the sync
                                // again.
                                taskCount++
                                // 所有组织数据都获取到了
                                if (taskCount == orgCount) {
                                    PersonalShareInfo.getInstance().setForceUpdateAppListData(ctxApp, true)
                                }
                            }

                            override fun networkFail(reason: NetWorkFailReason?) {
                            }
                        }, true)
                    }
                }
            }
        }
    }
}
