/*
 * Maintains the app's main navigation tabs by combining stored tab data, a remote navbar query and
 * a per-user or shared sort configuration into MainTabFilterResult, then announcing changes with
 * the local broadcast ACTION_REFRESH_MAIN_TABS. initCurrentMainTabs works on a background pool: it
 * registers the notice receiver, reads stored tabs into cacheMainTab, runs filterDisplayAndSorted
 * and broadcasts the refresh. checkMainTabsInitAndRemote runs that local step first when nothing
 * is cached, then checkMainTabsRemote, which is throttled by lastRequestSuccessfullyTime and only
 * reprocesses data that differs from the cache. cacheMainTab, curMode and workbenchDisableRemote
 * are written from pool threads and coroutine completion, and only the receiver registration
 * methods are synchronized.
 */
package com.selnotro.atwork.modules.main.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.api.sdk.main.queryMainClientNavbarsFlow
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.MainTabsShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.main.data.CustomNoticeManager
import com.selnotro.atwork.modules.main.data.requestAboutMeShortCutNotice
import com.selnotro.atwork.modules.main.data.requestAppLightNotice
import com.selnotro.atwork.modules.main.data.checkUpdateAppsAndLoadWorkbenchNotice
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.main.service.MainTabsService
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

@SuppressLint("StaticFieldLeak")
object MainTabsManager : IMainTabsManager {

    /**
     * In-memory copy of the latest tab data, filled by getCurMainTabsSync or by a changed remote
     * response; null makes checkMainTabsInitAndRemote run the local init before the remote check.
     */
    internal var cacheMainTab: MainTabData? = null

    /**
     * True when the remote workbench navbar is marked disabled; set in filterDisplayAndSorted and
     * read by workbenchEnable.
     */
    private var workbenchDisableRemote = false

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, the minimum gap between remote requests unless one is forced
     * or no tabs are stored.
     */
    private const val cacheDuring = 1000.times(60).times(30).toLong()

    /**
     * -1 means no recorded success, so now minus -1 always exceeds cacheDuring and
     * checkRequestLegal lets the request through.
     */
    internal var lastRequestSuccessfullyTime = -1L

    /**
     * Holds "local", "meta" or "remote", chosen in filterDisplayAndSorted from which inputs have
     * navbars.
     */
    private var curMode: String = "remote"

    private var receiverRegistered = false

    @Synchronized
    private fun registerReceiver() {
        // The flag stops repeated init calls from registering the same receiver twice.
        if (receiverRegistered) {
            return
        }
        receiverRegistered = true
        val intentFilter = IntentFilter()
        intentFilter.addAction("CHAT_MESSAGE_RECEIVED")
        intentFilter.addAction("ACTION_REFRESH_APP_HEAVILY")
        intentFilter.addAction("action_email_refresh")
        intentFilter.addAction("ACTION_REFRESH_WORKBENCH")

        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(mNoticeReceiver, intentFilter)
    }

    @Synchronized
    private fun unRegisterReceiver() {
        // Resetting the flag lets a later initCurrentMainTabs register again after clear.
        receiverRegistered = false
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(mNoticeReceiver)
    }

    private val mNoticeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                "CHAT_MESSAGE_RECEIVED" -> {
                    CustomNoticeManager.resetNotice4ChatList(ctxApp)

                }

                "ACTION_REFRESH_WORKBENCH" -> {
                    // classify runs on the pool rather than in onReceive, and the tab refresh is
                    // broadcast only when it returns true.
                    HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                        try {
                            val tabFilterResult = MainTabFilterResult.classify()
                            Logger.d("{mainTab}", "refreshWorkbench : $tabFilterResult")
                            if (tabFilterResult) {
                                notifyRefresh()
                            }
                        } catch (e: Exception) {
                            Logger.e("[tab]", e.localizedMessage)
                        }
                    }

                }

                "action_email_refresh" -> {
                    CustomNoticeManager.resetNotice4Email()
                }

                "ACTION_REFRESH_APP_HEAVILY" -> {
                    // A heavy refresh re-requests the app light, about-me shortcut and workbench
                    // notices.
                    requestAppLightNotice()
                    requestAboutMeShortCutNotice()
                    checkUpdateAppsAndLoadWorkbenchNotice()
                }

            }
        }
    }



    /**
     * After clear, the next checkMainTabsInitAndRemote sees a null cache and no request record, so
     * it re-inits locally and then queries remotely without throttling.
     */
    fun clear() {
        cacheMainTab = null
        clearRequestRecord()

        unRegisterReceiver()
    }

    fun clearRequestRecord() {
        lastRequestSuccessfullyTime = -1L

    }

    /**
     * Reads persisted data from MainTabsShareInfo on every call and does not consult or update
     * cacheMainTab.
     */
    fun getCurrentMainTabs(): MainTabData? {
        return MainTabsShareInfo.getMainTabsData(ctxApp)

    }

    /**
     * On a cache hit the callback runs synchronously on the caller's thread; otherwise storage is
     * read on AsyncTaskThreadPool and the callback runs in onPostExecute, after getCurMainTabsSync
     * has also filled the cache.
     */
    fun getCurrentMainTabs(onGetMainTabs :(MainTabData?) -> Unit) {
        val mainTabCache = cacheMainTab
        if (mainTabCache != null) {
            onGetMainTabs(mainTabCache)
            return
        }

        @SuppressLint("StaticFieldLeak")
        object : AsyncTask<Void, Void, MainTabData?>() {
            override fun doInBackground(vararg params: Void?): MainTabData? {
                return getCurMainTabsSync()
            }

            override fun onPostExecute(result: MainTabData?) {
                onGetMainTabs(result)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    override fun initCurrentMainTabs(callback: IMainTabsManager.Callback?) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val startTime = System.currentTimeMillis()
            registerReceiver()

            var sortedMainTabDataTabs: MainTabData? = null
            // Sort data comes from the user-specific service when logged in, otherwise from shared
            // storage.
            if (LoginUserInfo.getInstance().isLogin(ctxApp)) {
                sortedMainTabDataTabs = MainTabsService.getUserTabs(LoginUserInfo.getInstance().getLoginUserId(ctxApp))
            } else {
                sortedMainTabDataTabs = MainTabsShareInfo.getMainTabsSortData(ctxApp)
            }

            // The stored tabs stand in for the remote argument, so mode selection treats them like
            // a remote response.
            filterDisplayAndSorted(getCurMainTabsSync(), sortedMainTabDataTabs)
            notifyRefresh()
            Logger.d("{mainTab}", "local 初始化tab耗时 :  ${System.currentTimeMillis() - startTime}")

            // The callback runs on the pool thread after the refresh broadcast has been sent.
            callback?.finish()
        }
    }

    fun isCurrentMainTabsLegal(): Boolean {
        return null != getCurrentMainTabs()
    }

    fun checkMainTabsInitAndRemote(requestImmediately: Boolean, callback: IMainTabsManager.Callback?) {
        // 本地无数据, 优先初始化本地
        if (cacheMainTab == null) {
            initCurrentMainTabs(object: IMainTabsManager.Callback {
                override fun finish() {
                    checkMainTabsRemote(requestImmediately, callback)
                }

            })
            return
        }



        checkMainTabsRemote(requestImmediately, callback)
    }

    /**
     * The callback is invoked only when a new, different remote result is processed; throttled,
     * failed, empty or unchanged requests never call it.
     */
    fun checkMainTabsRemote(requestImmediately: Boolean, callback: IMainTabsManager.Callback?) {
        if (!checkRequestLegal(requestImmediately)) {
            return
        }

        var remoteData: MainTabData? = null

        // The query runs on IO and is collected in the app coroutine scope; onEach keeps the last
        // emitted value and stamps the success time.
        queryMainClientNavbarsFlow(ctxApp)
            .flowOn(Dispatchers.IO)
            .onEach {
                remoteData = it
                lastRequestSuccessfullyTime = System.currentTimeMillis()
                Logger.d("{mainTab}", "checkMainTabsRemote: $it")
            }
            .onCompletion {
                if (null == remoteData) {
                    return@onCompletion
                }

                // Data equal to the cache causes no storage write, no re-filter and no broadcast.
                if (null != cacheMainTab && cacheMainTab == remoteData) {
                    return@onCompletion
                }

                // The cache is replaced immediately, before the data is persisted on the pool
                // thread.
                cacheMainTab = remoteData
                HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                    val startTime = System.currentTimeMillis()
                    MainTabsShareInfo.setMainTabsData(ctxApp, remoteData!!)


                    var sortedMainTabDataTabs: MainTabData? = null
                    if (LoginUserInfo.getInstance().isLogin(ctxApp)) {
                        sortedMainTabDataTabs = MainTabsService.getUserTabs(LoginUserInfo.getInstance().getLoginUserId(ctxApp))
                    } else {
                        sortedMainTabDataTabs = MainTabsShareInfo.getMainTabsSortData(ctxApp)
                    }

                    filterDisplayAndSorted(remoteData, sortedMainTabDataTabs)
                    notifyRefresh()
                    Logger.d("{mainTab}", "remote 初始化tab耗时 :  ${System.currentTimeMillis() - startTime}")

                    callback?.finish()

                }
            }
            .catch {
                ErrorHandleUtil.handleBaseError(it, false)
            }.launchIn(ctxApp.getCoroutineScope())
    }

    fun notifyRefresh() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_REFRESH_MAIN_TABS"))
    }

    fun currentMode(): String {
        return curMode
    }

    fun workbenchEnable(): Boolean {
        return !workbenchDisableRemote && WorkbenchManager.isCurrentOrgWorkbenchLegal()
    }

    /**
     * Null or empty navbars count as invalid. Both valid and equal gives "meta", both valid but
     * different gives "remote", only meta valid gives "meta", only remote valid gives "remote",
     * and neither gives "local".
     */
    fun filterDisplayAndSorted(remoteData: MainTabData?, metaData: MainTabData?): Boolean {
        Logger.d("{mainTab}", "filterDisplayAndSorted:  metaData: $metaData")
        Logger.d("{mainTab}", "filterDisplayAndSorted:remoteData: $remoteData")

        // Records the remote workbench navbar's localized name as the default workbench name.
        remoteData?.navbars?.firstOrNull { it.tabId.equals("workbench", true) }?.let {
            MainTabFilterResult.domainDefaultWorkBenchName = it.getNameI18n(ctxApp)
        }

        val localMetaDataInvalid = metaData?.isNavBarsEmpty() ?: true

        val remoteDataInvalid = remoteData?.isNavBarsEmpty() ?: true

        // False when there is no remote data or no workbench navbar, so workbenchEnable then
        // depends only on WorkbenchManager.
        workbenchDisableRemote = remoteData?.navbars?.firstOrNull { it.tabId.equals("workbench", true) }?.disabled ?: false

        if (!localMetaDataInvalid && !remoteDataInvalid) {
            curMode = if (remoteData == metaData) "meta" else "remote"
        }

        if (localMetaDataInvalid && remoteDataInvalid) {
            curMode = "local"
        }

        if (localMetaDataInvalid && !remoteDataInvalid) {
            curMode = "remote"
        }

        if (!localMetaDataInvalid && remoteDataInvalid) {
            curMode = "meta"
        }




        when(curMode) {
            "local" -> {
                val tabs = BeeWorks.getInstance().tabs
                // When BeeWorks has no tabs, MainTabFilterResult.tabs keeps whatever it held
                // before.
                if (null != tabs) {
                    MainTabFilterResult.tabs = ArrayList(tabs)
                }
                MainTabFilterResult.isSortable = false
            }

            "meta" -> {
                metaData?.navbars?.let {
                    val mainTab = it.map { navbar -> navbar.transfer2BeeWorkTab() }
                    MainTabFilterResult.tabs = ArrayList(mainTab)
                }

                // Sortable defaults to true when the metadata does not set it.
                MainTabFilterResult.isSortable = metaData?.sortable ?: true
            }

            "remote" -> {
                // For isWeVGC customers the contact and app tabs are dropped and the disabled flag
                // is not applied; all other customers drop only disabled navbars.
                if (CustomerHelper.isWeVGC(ctxApp)) {
                    remoteData?.navbars?.let {
                        val mainTab = it.filter {
                            !it.tabId.equals("contact", true) && !it.tabId.equals("app", true)
                        }.map { navbar -> navbar.transfer2BeeWorkTab() }
                        MainTabFilterResult.tabs = ArrayList(mainTab)
                    }

                } else {
                    remoteData?.navbars?.let {
                        val mainTab = it.filter {
                            !it.disabled
                        }.map { navbar -> navbar.transfer2BeeWorkTab() }
                        MainTabFilterResult.tabs = ArrayList(mainTab)
                    }
                }

                MainTabFilterResult.isSortable = remoteData?.sortable ?: true
            }
        }

        Logger.d("{mainTab}", "filterDisplayAndSorted: $curMode")

        // The classify result is returned to the caller; callers within this object ignore it and
        // broadcast regardless.
        val tabFilterResult = MainTabFilterResult.classify()

        return tabFilterResult

    }

    /**
     * Example: with tabs stored and the last success ten minutes ago, 1,800,000 > 600,000, so the
     * request is refused; after thirty-one minutes it is allowed.
     */
    private fun checkRequestLegal(requestImmediately: Boolean): Boolean {
        if (!isCurrentMainTabsLegal()) {
            return true
        }

        if (requestImmediately) {
            return true
        }

        if (cacheDuring > System.currentTimeMillis() - lastRequestSuccessfullyTime) {
            return false
        }

        return true
    }


    /**
     * A null read returns early and leaves cacheMainTab unchanged, so a previously cached value
     * survives.
     */
    internal fun getCurMainTabsSync(): MainTabData? {
        // 获取当前主页面的数据
        val mainTabs = getCurrentMainTabs() ?: return null


        cacheMainTab = mainTabs

        return mainTabs
    }
}
