/*
 * Keeps the login user's apps in step across the server, the database (AppRepository), the memory
 * cache (AppCache) and appList, the app list of the current organisation. An organisation sync
 * starts in initAppsSyncData. It runs syncOrgAppsSync on an IO thread, which fetches the apps,
 * deletes the ones that vanished, stores and caches the rest, and then reports on the main thread
 * whether the list changed. A single-app query reads the cache, then the database, then the
 * server, and wraps the outcome in a MultiResult that getAppFromMultiResult unwraps. Syncs share
 * syncedOrgCodes and syncedLogin under the instance lock, so each organisation is fetched once per
 * login unless forced.
 */
package com.selnotro.atwork.modules.app.manager

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.AppStoreListResponseJson
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.RequestRemoteInterceptor
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.app.service.SearchMenusResultRemoteDeferred
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import com.velbevan.cache.AppCache
import com.velbevan.db.service.repository.AppRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The apps the login user can reach: kept in the database and the in-memory cache, fetched from
 * the server when missing (or when asked to).
 */
class AppManager private constructor() {

    /**
     * Receives the result of queryApp(…, callback); onApp gets null when neither the device nor
     * the server gives an app.
     */
    interface AppQueryCallback {
        fun onApp(app: App?)
    }

    /**
     * Receives the outcome of queryAppAsync: onSuccess with the app, or networkFail with the error
     * taken from the request's HttpResult.
     */
    interface GetAppFromMultiListener : BaseNetWorkListener<App>

    /**
     * Told on the main thread how an organisation sync ended: refresh after a successful sync,
     * networkFail only for an HttpResultException.
     */
    interface CheckAppListUpdateListener {
        fun refresh(needUpdate: Boolean)

        fun networkFail(reason: NetWorkFailReason?)
    }

    /** The accessible apps of the organisation synced last (the current one). */
    @Volatile
    var appList: List<App>? = null

    /** Every bundle of appList. */
    val appBundleList: List<AppBundles>
        get() = appList.orEmpty().flatMap { it.mBundles.orEmpty() }

    /**
     * One controller per manager; since the manager is a single instance, every caller shares the
     * same sync state.
     */
    val appCheckUpdateController = AppCheckUpdateController()

    /**
     * Syncs an organisation's accessible apps from the server into the database and the cache.
     */
    inner class AppCheckUpdateController {

        /**
         * refresh(needUpdate) says whether the stored list changed; forced fetches even when the
         * organisation was synced in this login already.
         */
        fun initAppsSyncData(orgCode: String, context: Context?, listener: CheckAppListUpdateListener?, forced: Boolean) {
            // With no context given, the application context ctxApp is used for reading the login
            // and the current organisation.
            val ctx = context ?: com.w6s.ctxApp
            // The sync runs on an IO thread and the listener is called back on the main thread;
            // only HttpResultException is turned into networkFail.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val needUpdate = withContext(Dispatchers.IO) { syncOrgAppsSync(ctx, orgCode, forced) }
                    listener?.refresh(needUpdate)
                } catch (e: com.selnotro.atwork.api.sdk.net.HttpResultException) {
                    listener?.networkFail(NetWorkFailReason(e.errorCode, e.errorMsg))
                }
            }
        }
    }

    /**
     * Organisation codes already synced under syncedLogin; only read and written inside the
     * synchronized syncOrgAppsSync.
     */
    private val syncedOrgCodes = HashSet<String>()

    /** The login (its access token) whose syncs syncedOrgCodes holds. */
    private var syncedLogin: String? = null

    /**
     * Blocking; the instance lock serialises syncs, so two organisations sync one after another
     * and the synced set is never changed by two syncs at once.
     */
    @Synchronized
    private fun syncOrgAppsSync(context: Context, orgCode: String, forced: Boolean): Boolean {
        // A changed access token means a new login; forgetting the synced set makes each
        // organisation fetch again once. For example, org A synced with token t1 is fetched anew
        // after a login with t2.
        val login = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        if (login != syncedLogin) {
            syncedOrgCodes.clear()
            syncedLogin = login
        }
        // A non-forced repeat within the same login does no request and reports no change.
        if (!forced && syncedOrgCodes.contains(orgCode)) {
            return false
        }
        // Fills the template in the order user id, organisation code, token.
        val url = String.format(
            AppStoreUrlConstantManager.getInstance().queryAccessAppsRemote(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            orgCode,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        // Only a body that arrived is parsed; the parsed response replaces the raw result, so
        // resultResponse is checked for its type below.
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, QueryAppListInAppStoreResponse::class.java))
            }
        }
        val response = httpResult.resultResponse
        // A failed request or a body of another type throws before anything is stored, so the
        // organisation stays unsynced and the next call tries again.
        if (!httpResult.isRequestSuccess || response !is QueryAppListInAppStoreResponse) {
            throw NetworkHttpResultErrorHandler.toException(httpResult)
        }
        val remoteApps = response.result.appList
        // Each app goes through AppBundles.wrapAppBundleData before it is stored or cached.
        remoteApps.forEach { AppBundles.wrapAppBundleData(it) }

        val localApps = AppRepository.getInstance().queryAppsByOrgId(orgCode)
        val remoteIds = remoteApps.map { it.mAppId }.toSet()
        val removedIds = localApps.map { it.mAppId }.filter { it !in remoteIds }
        // Compares the id sets. For example, local {a, b} and remote {b, c} gives removedIds [a]
        // and needUpdate true; the same ids on both sides give false even if app details changed.
        val needUpdate = removedIds.isNotEmpty() || remoteIds != localApps.map { it.mAppId }.toSet()

        // Vanished apps leave both the database and the cache map, so queryAppLocalSync cannot
        // return them.
        if (removedIds.isNotEmpty()) {
            AppRepository.getInstance().batchRemoveApp(removedIds)
            removedIds.forEach { AppCache.getInstance().mAppCache.remove(it) }
        }
        AppRepository.getInstance().batchInsertOrUpdateApp(remoteApps)
        AppCache.getInstance().setAppsCache(remoteApps)
        // The organisation is marked synced only after the store and cache writes have run.
        syncedOrgCodes.add(orgCode)

        // Syncing another organisation updates the database and cache but leaves appList alone.
        if (orgCode == PersonalShareInfo.getInstance().getCurrentOrg(context)) {
            appList = remoteApps
        }
        return needUpdate
    }

    /**
     * Same as below with forcedRemote false: the device copy is used when there is one.
     */
    fun queryApp(context: Context, appId: String, orgCode: String?, listener: GetAppFromMultiListener) {
        queryApp(context, appId, orgCode, false, listener)
    }

    /**
     * Listener calls always skip the request interceptor (ignoreIntercept true).
     */
    fun queryApp(context: Context, appId: String, orgCode: String?, forcedRemote: Boolean, listener: GetAppFromMultiListener) {
        queryAppAsync(context, appId, orgCode, forcedRemote, true, listener)
    }

    /**
     * The lookup runs on an IO thread; the callback runs on the main thread with the app or null,
     * and no error detail is passed on.
     */
    fun queryApp(context: Context, appId: String, orgCode: String?, forcedRemote: Boolean, callback: AppQueryCallback) {
        getCoroutineScope(context).launch(Dispatchers.Main) {
            val app = withContext(Dispatchers.IO) { queryAppOrNullSync(context, appId, orgCode, forcedRemote, true) }
            callback.onApp(app)
        }
    }

    /**
     * An app the user has applied for (not yet accessible): always asked of the server.
     */
    fun queryApplyingApp(context: Context, appId: String, orgCode: String?, forcedRemote: Boolean, listener: GetAppFromMultiListener) {
        queryAppAsync(context, appId, orgCode, true, true, listener)
    }

    /**
     * A null app, whether the request failed or the answer held no app, is reported through the
     * error built from multiResult.httpResult.
     */
    private fun queryAppAsync(context: Context, appId: String, orgCode: String?, forcedRemote: Boolean, ignoreIntercept: Boolean, listener: GetAppFromMultiListener) {
        getCoroutineScope(context).launch(Dispatchers.Main) {
            val multiResult = withContext(Dispatchers.IO) { queryAppMultiResultSync(context, appId, orgCode, forcedRemote, ignoreIntercept) }
            val app = getAppFromMultiResult(multiResult)
            if (app != null) {
                listener.onSuccess(app)
            } else {
                val exception = NetworkHttpResultErrorHandler.toException(multiResult.httpResult)
                listener.networkFail(NetWorkFailReason(exception.errorCode, exception.errorMsg))
            }
        }
    }

    /**
     * The app from the device (cache, then database) unless forcedRemote; otherwise, or when the
     * device has none, from the server.
     */
    fun queryAppMultiResultSync(context: Context, appId: String, orgCode: String?, forcedRemote: Boolean, ignoreIntercept: Boolean): MultiResult<App> {
        // Exactly one of localResult or httpResult is filled, unless the interceptor stops the
        // request.
        val multiResult = MultiResult<App>()
        if (!forcedRemote) {
            val local = queryAppLocalSync(appId)
            if (local != null) {
                multiResult.localResult = local
                return multiResult
            }
        }

        // The request id is per app, so the interceptor throttles repeats for the same app over
        // INTERCEPT_DURATION, not across apps.
        val requestId = "queryApp_$appId"
        if (!ignoreIntercept && !RequestRemoteInterceptor.checkLegal(requestId, INTERCEPT_DURATION)) {
            // A refused request returns a MultiResult with neither a local result nor an HTTP
            // result.
            return multiResult
        }

        // A null orgCode falls back to the user's current organisation.
        val url = String.format(
            AppStoreUrlConstantManager.getInstance().queryAppRemote(),
            LoginUserInfo.getInstance().getLoginUserId(context),
            orgCode ?: PersonalShareInfo.getInstance().getCurrentOrg(context),
            appId,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, QueryAppResponse::class.java))
            }
        }
        multiResult.httpResult = httpResult

        // An app the server returns but marks not accessible is still returned through httpResult,
        // but it is neither stored in the database nor cached.
        val app = (httpResult.resultResponse as? QueryAppResponse)?.app
        if (httpResult.isRequestSuccess && app != null) {
            AppBundles.wrapAppBundleData(app)
            if (app.mAccessable) {
                AppRepository.getInstance().batchInsertOrUpdateApp(listOf(app))
                AppCache.getInstance().setAppsCache(listOf(app))
            }
        }
        return multiResult
    }

    /**
     * The local result wins; otherwise the server's app is used only when the request succeeded,
     * else null.
     */
    fun getAppFromMultiResult(multiResult: MultiResult<App>): App? {
        multiResult.localResult?.let { return it }
        val httpResult = multiResult.httpResult
        if (!httpResult.isRequestSuccess) {
            return null
        }
        return (httpResult.resultResponse as? QueryAppResponse)?.app
    }

    fun queryAppOrNullSync(context: Context, appId: String, orgCode: String?, forcedRemote: Boolean, ignoreIntercept: Boolean): App? {
        return getAppFromMultiResult(queryAppMultiResultSync(context, appId, orgCode, forcedRemote, ignoreIntercept))
    }

    /**
     * A cache hit returns at once; a database hit is also put into the cache so the next lookup
     * stays in memory.
     */
    fun queryAppLocalSync(appId: String): App? {
        AppCache.getInstance().getAppCache(appId)?.let { return it }
        val app = AppRepository.getInstance().queryAccessApps(listOf(appId))?.firstOrNull() ?: return null
        AppCache.getInstance().setAppsCache(listOf(app))
        return app
    }

    fun queryAllAccessBotsSync(): List<App> = AppRepository.getInstance().queryAllAccessBots()

    /**
     * The apps of an app store answer, and the bundles of those apps.
     */
    fun parseRemoteAppBundles(httpResult: HttpResult): Pair<ArrayList<App>, ArrayList<AppBundles>> {
        val apps = ArrayList<App>()
        val bundles = ArrayList<AppBundles>()
        // An answer of another type yields two empty lists rather than failing.
        val response = httpResult.resultResponse as? AppStoreListResponseJson ?: return Pair(apps, bundles)
        response.result.mRecords.forEach { app ->
            AppBundles.wrapAppBundleData(app)
            apps.add(app)
            // Bundles are collected in the order of the apps, after each app is wrapped.
            bundles.addAll(app.mBundles.orEmpty())
        }
        return Pair(apps, bundles)
    }

    /**
     * The bundles of the apps whose menus matched kw.
     */
    suspend fun searchMenusResultRemote(context: Context, kw: String): List<AppBundles> {
        // Suspends on the request; a failed request throws, while a successful answer of another
        // type gives an empty list.
        val httpResult = SearchMenusResultRemoteDeferred(context, kw)()
        if (!httpResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(httpResult)
        }
        val response = httpResult.resultResponse as? QueryAppListInAppStoreResponse ?: return emptyList()
        return response.result.appList.flatMap { app ->
            AppBundles.wrapAppBundleData(app)
            app.mBundles.orEmpty()
        }
    }

    /**
     * Adds the menu matches that the app matches do not hold already.
     */
    fun combineAppBundles(appBundles: ArrayList<AppBundles>, menus: List<AppBundles>) {
        // Deduplicates by bundle id. For example, app matches [b1, b2] and menu matches [b2, b3]
        // give [b1, b2, b3]; every menu bundle is checked against the whole list.
        menus.forEach { menuBundle ->
            if (appBundles.none { it.mBundleId == menuBundle.mBundleId }) {
                appBundles.add(menuBundle)
            }
        }
    }

    /**
     * A light app with an offline package ("offline_package" in its params) must (re)load that
     * package while it is not on the device.
     */
    fun useOfflinePackageNeedReLoad(appBundle: AppBundles): Boolean {
        // Missing params, a missing key or an empty value means there is no offline package, so
        // nothing to load.
        val packageUrl = appBundle.mBundleParams?.get(PARAM_OFFLINE_PACKAGE)
        if (packageUrl.isNullOrEmpty()) {
            return false
        }
        return !LightAppDownloadManager.getOfflinePackageDir(com.w6s.ctxApp, appBundle).exists()
    }

    /**
     * Memory only: the app leaves the cache map and appList, while the database row stays.
     */
    fun removeAppDataFast(app: App) {
        AppCache.getInstance().mAppCache.remove(app.mAppId)
        // A filtered copy replaces appList rather than changing it in place, so readers holding
        // the old list are unaffected.
        appList = appList?.filter { it.mAppId != app.mAppId }
    }

    /**
     * Changes the app object inside appList in place; appBundleList is rebuilt on each read, so it
     * reflects the change.
     */
    fun removeAppBundleDataFast(appBundle: AppBundles) {
        appList?.firstOrNull { it.mAppId == appBundle.appId }?.let { app ->
            app.mBundles = app.mBundles.filter { it.mBundleId != appBundle.mBundleId }.toMutableList()
        }
    }

    companion object {
        /**
         * 2 × 60 × 1000 = 120000, the duration handed to RequestRemoteInterceptor.checkLegal.
         */
        private const val INTERCEPT_DURATION = 2 * 60 * 1000L

        const val PARAM_OFFLINE_PACKAGE = "offline_package"

        /**
         * Created eagerly when the class is initialised; every getInstance call returns this one
         * object.
         */
        private val sInstance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = sInstance
    }
}
