/*
 * Extension and top-level helpers for apps: they query apps, bots and service menus from the
 * in-memory cache, the local repository or the network, and search the app store remotely.
 * Callback APIs are wrapped into Flows and suspend functions that move their blocking work onto
 * Dispatchers.IO. Per-organization sync flags are kept as a set of org codes in LoginUserInfo.
 * Incoming access-apply notifications are turned into system chat messages. App removal runs
 * remote removal first, and only after that succeeds deletes the local bundles and the sessions,
 * messages and click stats tied to them.
 */
package com.selnotro.atwork.modules.app.service

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.velbevan.cache.AppCache
import com.velbevan.db.service.repository.AppRepository
import com.velbevan.db.service.repository.ClickStatisticsRepository
import com.velbevan.db.service.repository.MessageAppRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.AppAsyncNetService
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.postServiceAppLogSync
import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppRemoteRequest
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppRemoteResponse
import com.selnotro.atwork.api.sdk.app.requestJson.ServiceAppLogRequest
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.toException
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.ServiceApp
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.app.event.AppEventDispatcher
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.privacy.AppstorePrivacy
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.SystemMessageHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Wraps the suspend query as a cold single-value Flow, so each collection runs the repository
 * query again on IO.
 */
fun AppManager.queryAllAccessApps(): Flow<List<App>> = suspend { queryAllAccessAppsSuspend() }.asFlow()

fun AppManager.queryAllAccessBotsFlow(): Flow<List<App>> = suspend { queryAllAccessBotsSuspend() }.asFlow()

suspend fun AppManager.queryAllAccessAppsSuspend(): List<App> {
    return withContext(Dispatchers.IO) {
        AppRepository.getInstance().queryAllAccessApps()
    }
}

suspend fun AppManager.queryAllAccessBotsSuspend(): List<App> {
    return withContext(Dispatchers.IO) {
        AppRepository.getInstance().queryAllAccessBots()
    }
}


/**
 * Emits the bundle of the queried app whose id equals bundleId. It emits null when the app is null
 * or has no such bundle.
 */
fun AppManager.queryAppBundle(context: Context, appId: String, bundleId: String, orgCode: String, forcedRemote: Boolean = false): Flow<AppBundles?> {
    return queryApp(context, appId, orgCode, forcedRemote).map { app ->
        app?.mBundles?.firstOrNull { bundle -> bundle.mBundleId == bundleId }
    }
}

/**
 * Bridges the callback query into a Flow that emits one value and then completes. The first onApp
 * call sends and closes. Any later call sees isClosedForSend and is dropped. If the callback never
 * fires, awaitClose keeps the flow suspended until the collector is cancelled.
 */
fun AppManager.queryApp(context: Context, appId: String, orgCode: String, forcedRemote: Boolean): Flow<App?> {
    return callbackFlow {
        queryApp(context, appId, orgCode, forcedRemote, object : AppManager.AppQueryCallback {
            override fun onApp(app: App?) {
                if (isClosedForSend) {
                    return
                }

                trySend(app)
                close()
            }

        })

        awaitClose()
    }
}

/**
 * A cache hit returns at once without switching threads. Only a miss, or a forced remote query,
 * does the blocking sync query on IO.
 */
suspend fun AppManager.queryAppOrNullSuspend(context: Context, appId: String, orgCode: String ?= null, forcedRemote: Boolean = false, ignoreIntercept: Boolean = true): App? {
    if (!forcedRemote) {
        val appCache = AppCache.getInstance().getAppCache(appId)
        if (appCache != null) {
            return appCache
        }
    }


    return withContext(Dispatchers.IO) {
        queryAppOrNullSync(context, appId, orgCode, forcedRemote, ignoreIntercept)
    }
}

/**
 * Never touches the network. It checks the memory cache, then does the local-only sync query on
 * IO.
 */
suspend fun AppManager.queryAppLocalOrNullSuspend(appId: String): App? {
    val appCache = AppCache.getInstance().getAppCache(appId)
    if (appCache != null) {
        return appCache
    }


    return withContext(Dispatchers.IO) {
        queryAppLocalSync(appId)
    }
}

/**
 * Starts one async query per id so they run in parallel. Awaiting in list order keeps results
 * aligned with appIds, and ids not found give null entries. Under structured concurrency, an
 * exception in any query cancels the rest and is rethrown.
 */
suspend fun AppManager.queryAppsSuspend(context: Context, appIds: List<String>, orgCode: String?= null, forcedRemote: Boolean = false, ignoreIntercept: Boolean = true): List<App?> = withContext(Dispatchers.IO) {
    appIds.map {
        async {
            queryAppOrNullSuspend(context, it, orgCode, forcedRemote, ignoreIntercept)
        }
    }.map { it.await() }
}


/**
 * The callback can fire twice: first with the locally stored menus, then with the remote ones.
 * flowOn runs the flow body on IO, while onEach runs in the context's coroutine scope. Any
 * exception delivers null once through the same callback.
 */
fun AppManager.queryServiceMenu(context: Context, appId: String, blockServiceMenus: (List<ServiceApp.ServiceMenu>?) -> Unit) {

    queryServiceMenuFlow(context, appId).flowOn(Dispatchers.IO)
        .onEach{
            blockServiceMenus.invoke(it)
        }
        .catch {
            blockServiceMenus.invoke(null)
        }
        .launchIn(context.getCoroutineScope())
}

/**
 * Emits two values in order. The first is the cached menu JSON parsed from the repository, which
 * is null when it is empty or fails to parse. The second is the remote result. Only a non-null
 * remote list overwrites the stored JSON, so a failed remote fetch keeps the old cache but still
 * emits null.
 */
fun AppManager.queryServiceMenuFlow(context: Context, appId: String): Flow<List<ServiceApp.ServiceMenu>?> {

    return flow {
        val localServiceMenuStr = AppRepository.getInstance().queryMenuJson(appId)

        val localMenuList =  if (!StringUtils.isEmpty(localServiceMenuStr)) {
            runCatching { Gson().fromJson<List<ServiceApp.ServiceMenu>?>(localServiceMenuStr, object : TypeToken<List<ServiceApp.ServiceMenu>>() {}.type) }.getOrNull()
        }else {
            null
        }

        emit(localMenuList)

        val serviceMenuList = AppSyncNetService.getInstance().queryServiceAppMenu(context, appId)

        serviceMenuList?.also {
            AppRepository.getInstance().updateMenuJson(appId, Gson().toJson(it))
        }
        emit(serviceMenuList)
    }
}

suspend fun AppManager.searchAppsRemote(context: Context, orgCode: String, kw: String): Pair<ArrayList<App>, ArrayList<AppBundles>> = withContext(Dispatchers.IO){
    // Fills the store URL template with the user id, org code, two fixed numbers and the access
    // token. The keyword is appended afterwards, URL-encoded as UTF-8, so spaces or reserved
    // characters cannot break the query.
    val url = String.format(AppStoreUrlConstantManager.getInstance().fetchAppStoreAppsRemote(), LoginUserInfo.getInstance().getLoginUserId(context), orgCode, 0, 200, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    val requestUrl = url + "&kw=" + java.net.URLEncoder.encode(kw, "UTF-8")

    val result = AppSyncNetService.getInstance().searchAppRemote(requestUrl)

    // A failed request is raised as an exception rather than returned, so callers must catch it.
    // The listener variant below does this.
    if (!result.isRequestSuccess) {
        throw result.toException()
    }

    return@withContext parseRemoteAppBundles(result)
}

/**
 * flowOn(Main) comes after onEach, so the listener is called on the main thread. Failures are
 * reported through searchSuccess with empty lists, never as an error. The listener therefore
 * cannot tell a failed search from one with no results.
 */
fun AppManager.searchAppsAndMenuRemote(context: Context, orgCode: String, kw: String, listener: AppAsyncNetService.SearchAppBundlesListener) {
    suspend { searchAppsAndMenuRemote(context, orgCode, kw) }
        .asFlow()
        .onEach{ resultPair ->
            listener.searchSuccess(kw, resultPair.first, resultPair.second)
        }
        .flowOn(Dispatchers.Main)
        .catch {
            listener.searchSuccess(kw, listOf(), listOf())
        }
        .launchIn(context.getCoroutineScope())
}


/**
 * Runs the app search and the menu search concurrently, then waits for both. A failure in either
 * one fails the whole call.
 */
suspend fun AppManager.searchAppsAndMenuRemote(context: Context, orgCode: String, kw: String): Pair<ArrayList<App>, ArrayList<AppBundles>> = withContext(Dispatchers.IO) {

    val searchAppDeferred = async { searchAppsRemote(context, orgCode, kw) }

    val searchMenuDeferred = async { searchMenusResultRemote(context, kw) }

    val resultAppsPair = searchAppDeferred.await()

    val menus = searchMenuDeferred.await()

    // The value returned by combineAppBundles is not used. The pair returned below is the
    // app-search pair itself, holding the same bundle list that was passed in here.
    combineAppBundles(resultAppsPair.second, menus)

    return@withContext resultAppsPair
}


fun checkAndPostServiceAppLog(context: Context, loadUrl: String) {
    // Only URLs containing both path parts are logged. For example, ".../apps/a1/articles/x9"
    // posts to ".../apps/a1/articles/x9/logs", while any other URL posts nothing.
    if (loadUrl.contains("/apps/") && loadUrl.contains("/articles/")) {
        val logUrl = loadUrl + "/logs"

        postServiceAppLog(context, logUrl)
    }
}

fun postServiceAppLog(context: Context, logUrl: String) {
    // Nothing is sent while the app store privacy protocol still needs signing.
    if (AppstorePrivacy.needSignPrivacyProtocol(context)) {
        return
    }

    context.getCoroutineScope().launchSafely(Dispatchers.IO) {
        val reqObj = ServiceAppLogRequest()
        reqObj.userId = LoginUserInfo.getInstance().getLoginUserId(context)
        reqObj.username = LoginUserInfo.getInstance().getLoginUserUserName(context)
        // Falls back to the username when no login user or show name is found.
        reqObj.name = ApplicationHelper.getLoginUserSync()?.showName ?: reqObj.username


        // The org code and position path fields are only set when the user has an employee record
        // in the current org. Only the first position is used, so other positions are ignored, and
        // an empty positions list leaves path and pathName unset.
        val currentOrganization = EmployeeManager.getInstance().queryEmpInSync(context, LoginUserInfo.getInstance().getLoginUserId(context), PersonalShareInfo.getInstance().getCurrentOrg(context))
        currentOrganization?.also { employee ->
            reqObj.code = employee.orgCode
            employee.positions.getOrNull(0)?.path?.also {
                reqObj.path= it
            }

            employee.positions.getOrNull(0)?.fullNamePath?.also {
                reqObj.pathName= it
            }
        }

        postServiceAppLogSync(logUrl, reqObj)
    }
}


/**
 * 重置当前登录用户的app同步状态
 */
fun initAppSyncStatusInLogin() {
    // Always stores a set, even an empty new one. After this call, removeAppSyncStatus and
    // updateAppSyncStatusSuccess have a set to change.
    var set = LoginUserInfo.getInstance().getAppOrgCodesSyncStatus(ctxApp)
    if (null == set) {
        set = HashSet()
    }

    // 清空同步状态
    set.clear()

    LoginUserInfo.getInstance().setAppSyncStatus(ctxApp, set)
}

/**
 * 移除该 code 的同步状态
 */
fun removeAppSyncStatus(orgCode: String) {
    // When no set has been stored yet, this does nothing.
    val set = LoginUserInfo.getInstance().getAppOrgCodesSyncStatus(ctxApp)
    if (null != set) {
        set.remove(orgCode)

        LoginUserInfo.getInstance().setAppSyncStatus(ctxApp, set)
    }
}


/**
 * 更新 code 状态为已同步
 */
fun updateAppSyncStatusSuccess(orgCode: String) {
    // When no set is stored yet, the org code is not recorded. So this has effect only after
    // initAppSyncStatusInLogin, or after a set has been saved in some other way.
    val set = LoginUserInfo.getInstance().getAppOrgCodesSyncStatus(ctxApp)
    if (null != set) {
        set.add(orgCode)

        LoginUserInfo.getInstance().setAppSyncStatus(ctxApp, set)
    }
}

/**
 * 判断 该code 是否已经进行了远端同步操作
 */
fun isAppSyncSuccess(orgCode: String): Boolean {
    val set = LoginUserInfo.getInstance().getAppOrgCodesSyncStatus(ctxApp)

    // Returns false both when no set exists and when the code is absent.
    return set?.contains(orgCode) ?: false
}

fun receiveAppAccessNotifyMessage(message: AppAccessApplyNotifyMessage, online: Boolean) {
    // Only online delivery forces a full app refresh of the current org. In both cases the system
    // chat message is still created below.
    if (online) {
        AppRefreshHelper.refreshAppAbsolutely(PersonalShareInfo.getInstance().getCurrentOrg(ctxApp), true)
    }

    // Operations other than these two are ignored after the optional refresh.
    when (message.operation) {
        "APP_ACCESS_APPLICATION_PROCESSED" -> { //申请处理
            handleAppAccessApplyProcessed(message)
        }

        "APP_ACCESS_APPLY" -> { //申请
            handleAppAccessApply(message)
        }
    }
}

private fun handleAppAccessApply(newMessage: AppAccessApplyNotifyMessage) {
    val systemMessage = SystemChatMessage()
    systemMessage.deliveryId = newMessage.deliveryId
    systemMessage.deliveryTime = newMessage.deliveryTime
    systemMessage.from = newMessage.from
    systemMessage.to = newMessage.to
    // 应用申请类型的系统消息
    systemMessage.type = 12
    systemMessage.mFromDomain = newMessage.mFromDomain
    systemMessage.mToDomain = newMessage.mToDomain
    systemMessage.mToType = newMessage.mToType
    systemMessage.mFromType = newMessage.mFromType
    systemMessage.chatSendType = ChatSendType.RECEIVER
    systemMessage.chatStatus = ChatStatus.Sended
    systemMessage.mBodyType = BodyType.System
    // The summary is filled with the applicant name and the localized app name.
    systemMessage.content = String.format(ctxApp.getString(R.string.app_apply_session_summary), newMessage.applicantName, newMessage.appNameI18n)

    // The message is added to its chat session first, then the system notice is raised.
    ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemMessage)
    SystemMessageHelper.newSystemMessageNotice(ctxApp, systemMessage)
}

private fun handleAppAccessApplyProcessed(newMessage: AppAccessApplyNotifyMessage) {
    val applyResult: String
    // Only a status equal to "rejected", ignoring case, uses the denial text with the reason. Any
    // other status, including null, uses the approval text.
    applyResult = if ("rejected".equals(newMessage.status, ignoreCase = true)) {
        String.format(ctxApp.getString(R.string.app_apply_denial_processed_summary), newMessage.appNameI18n, newMessage.reason)
    } else {
        String.format(ctxApp.getString(R.string.app_apply_approve_processed_summary), newMessage.appNameI18n)
    }
    val systemMessage = SystemChatMessage()
    systemMessage.deliveryId = newMessage.deliveryId
    systemMessage.deliveryTime = newMessage.deliveryTime
    systemMessage.from = newMessage.from
    systemMessage.to = newMessage.to
    systemMessage.mFromDomain = newMessage.mFromDomain
    systemMessage.mToDomain = newMessage.mToDomain
    systemMessage.mToType = newMessage.mToType
    systemMessage.mFromType = newMessage.mFromType
    systemMessage.chatSendType = ChatSendType.RECEIVER
    systemMessage.chatStatus = ChatStatus.Sended
    systemMessage.mBodyType = BodyType.System
    systemMessage.content = applyResult
    // Unlike the apply message, this keeps the raw data and the source notify message on the
    // system message.
    systemMessage.originalRawMessageData = newMessage.originalRawMessageData
    systemMessage.originalMessage = newMessage

    ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemMessage)
    SystemMessageHelper.newSystemMessageNotice(ctxApp, systemMessage)
}


/**
 * 移除应用
 */
fun doRemoveApp(activity: Activity, app: App, appBundles: AppBundles, block: (() -> Unit)?) {
    // Bundles flagged as shortcuts are refused with a toast before any dialog is shown.
    if (appBundles.mShortcut) {
        AtworkToast.showToast(activity.resources.getString(R.string.remove_force_app_fail))
        return
    }

    val alertDialog = AtworkAlertDialog(activity)
    alertDialog.setContent(activity.getString(R.string.delete_app_dialog_content))
        .setTitleText(activity.getString(R.string.tip))
        .setBrightBtnText(activity.getString(R.string.ok))
        .setDeadBtnText(activity.getString(R.string.delete_app_dialog_negative))
        .setClickDeadColorListener { alertDialog.dismiss() }
        .setClickBrightColorListener {
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()

            // The remote request names every bundle of the app, not just the bundle that was
            // tapped.
            val remoteApps = assembleApp(app)
            // The local database is cleaned only after the remote removal succeeds. On failure the
            // trailing lambda just closes the progress dialog, since the error itself is handled
            // inside removeAppBundles.
            removeAppBundles(activity, remoteApps, {
                progressDialogHelper.dismiss()
                //如果存在则需要删除快捷方式
                if (AtworkUtil.isShortcutExist(appBundles.mBundleId)) {
                    AtworkUtil.disableShortcut(appBundles.mBundleId)
                    val singleShortcutDisableDialog = AtworkAlertDialog(activity)
                    singleShortcutDisableDialog
                        .setTitleText(R.string.app_shortcat_after_app_delete_title)
                        .setContent(ctxApp.getString(R.string.app_shortcat_after_app_delete_content, appBundles.getTitleI18n(ctxApp)))
                        .hideDeadBtn()
                        .setClickBrightColorListener { singleShortcutDisableDialog.dismiss() }
                        .show()
                }


                removeAppDb(app) {
                    AtworkToast.showToast(activity.getString(R.string.remove_app_success))
                    block?.invoke()
                    AppEventDispatcher.dispatchAndRefreshAppHeavily()
                }
            }) { progressDialogHelper.dismiss() }
        }
        .show()
}

/**
 * Builds a single entrance holding the app id and all its bundle ids. For example, an app with
 * bundles b1 and b2 gives one entry, appId with entries [b1, b2]. An app with no bundles gives an
 * empty entries list.
 */
fun assembleApp(app: App): ArrayList<InstallOrDeleteAppRemoteRequest.AppEntrances> {
    val bundleIds = ArrayList<String>()
    for (bundle in app.mBundles) {
        bundleIds.add(bundle.mBundleId)
    }


    val entrances = InstallOrDeleteAppRemoteRequest.AppEntrances().apply {
        this.appId = app.mAppId
        this.entries = bundleIds
    }

    return arrayListOf<InstallOrDeleteAppRemoteRequest.AppEntrances>().apply {
        add(entrances)
    }
}

/**
 * 移除远端应用
 */
fun removeAppBundles(context: Context, entrances: ArrayList<InstallOrDeleteAppRemoteRequest.AppEntrances>, addOrRemoveSuccess: (InstallOrRemoveAppRemoteResponse) -> Unit) {
    // Public variant that ignores failures. The network error is still passed to ErrorHandleUtil.
    removeAppBundles(context, entrances, addOrRemoveSuccess) {}
}

private fun removeAppBundles(context: Context, entrances: ArrayList<InstallOrDeleteAppRemoteRequest.AppEntrances>, addOrRemoveSuccess: (InstallOrRemoveAppRemoteResponse) -> Unit, fail: () -> Unit) {
    val appAsyncNetService = AppAsyncNetService(context)
    // The request targets the org that is current when the call is made, not an org taken from the
    // entrances.
    appAsyncNetService.asyncInstallOrRemoveAppFromRemote(context, PersonalShareInfo.getInstance().getCurrentOrg(context),
            entrances, false, true,
            object : AppAsyncNetService.AddOrRemoveAppListener {
                override fun addOrRemoveSuccess(json: InstallOrRemoveAppRemoteResponse) {
                    addOrRemoveSuccess.invoke(json)
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, reason)
                    fail.invoke()
                }
            })
}


/**
 * 移除本地应用
 */
fun removeAppDb(app: App, success: (() -> Unit)?) {
    val bundlesList = app.mBundles
    val size = bundlesList.size
    // Deletes each bundle separately. success is only tied to the callback of the last bundle, so
    // it can run before earlier deletions finish. With no bundles, success is never invoked.
    bundlesList.forEachIndexed { index, appBundles ->
        removeAppBundlesDb(appBundles, { if(index == size - 1) success?.invoke() })
    }
}


/**
 * 移除app条目数据
 */
fun removeAppBundlesDb(appBundles: AppBundles, success: (() -> Unit)? = null, fail: (() -> Unit)? = null) {
    // After the DAO removes the bundle, the session, messages and click events keyed by appId are
    // also deleted. So removing any one bundle clears this data for the whole app, and removing
    // several bundles repeats it for each one.
    var removeAppListener: AppDaoService.AddOrRemoveAppListener = object : AppDaoService.AddOrRemoveAppListener {
        override fun addOrRemoveSuccess() {
            // The cleanup runs on the DB thread pool, and success is called on that pool thread,
            // not on the caller's thread.
            DbThreadPoolExecutor.getInstance().execute {
                ChatSessionDataWrap.getInstance().removeSessionSafely(appBundles.appId)
                MessageAppRepository.getInstance().removeAppMessages(appBundles.appId)
                ClickStatisticsRepository.getInstance().removeClickEvents(appBundles.appId)
                if (null != success) {
                    success()
                }
            }
        }

        // On DAO failure the cleanup is skipped and only fail is called.
        override fun addOrRemoveFail() {
            fail?.invoke()
        }
    }

    AppDaoService.getInstance().removeAppBundle(appBundles.appId, appBundles.mBundleId, removeAppListener)
}
