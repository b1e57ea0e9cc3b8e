/*
 * Installs or removes app bundles for the user and keeps local data in step with the server. Each
 * manual entry point runs the shared suspend core as a one-shot flow in the context's coroutine
 * scope. A progress dialog is shown on start; on success it is dismissed and successBlock runs,
 * and on any thrown error it is dismissed, the error is reported and failBlock runs. The core
 * calls the server on the IO dispatcher before touching local data, so if that call throws,
 * nothing local changes. After either path it forces an app refresh.
 */
@file:JvmName("AppInstallOrRemoveService")

package com.selnotro.atwork.modules.app.service

import android.content.Context
import com.velbevan.db.service.repository.AppAnalyseDBRepository
import com.velbevan.db.service.repository.AppRepository
import com.velbevan.db.service.repository.ClickStatisticsRepository
import com.velbevan.db.service.repository.MessageAppRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.installOrRemoveAppFromRemoteSync
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppRemoteResponse
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.event.refreshAppBundleAnalyseEvent
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.model.InstallOrDeleteAppBundlesRequest
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.main.data.TabNoticeManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

fun manualInstallAppBundle(
    context: Context,
    appBundle: AppBundles,
    failBlock: (() -> Unit)? = null,
    successBlock: (() -> Unit)? = null,
) {
    val progressDialogHelper = ProgressDialogHelper(context)

    // The suspend lambda becomes a flow that emits its single result, so onEach runs only after
    // the whole install has finished.
    suspend {
        doManualInstallAppBundleCoreSuspend(context, appBundle)
    }.asFlow().onStart {
        progressDialogHelper.show()
    }.onEach {
        progressDialogHelper.dismiss()
        successBlock?.invoke()
    }.catch { throwable ->
        progressDialogHelper.dismiss()

        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, throwable)

        failBlock?.invoke()
    }.launchIn(context.getCoroutineScope())
}

fun manualRemoveAppBundle(
    context: Context,
    appBundle: AppBundles,
    failBlock: (() -> Unit)?,
    successBlock: (() -> Unit)?,
) {
    val progressDialogHelper = ProgressDialogHelper(context)

    suspend {
        doManualRemoveAppBundleCoreSuspend(context, appBundle)
    }.asFlow().onStart {
        progressDialogHelper.show()
    }.onEach {
        progressDialogHelper.dismiss()
        successBlock?.invoke()
    }.catch { throwable ->
        progressDialogHelper.dismiss()

        // handleBaseError returns false when it did not deal with the error, and only then is the
        // generic removal-failure toast shown.
        if (!ErrorHandleUtil.handleBaseError(throwable)) {
            AtworkToast.showToast(context.getString(R.string.remove_app_fail))
        }

        failBlock?.invoke()
    }.launchIn(context.getCoroutineScope())
}

/**
 * Loads the stored apps named in the request and strips every bundle the request lists for that
 * app, matched by bundle id. For example, if app A has b1 and b2 and the request lists b1, A is
 * kept with b2; if the request lists both, A has no bundles left and is deleted. The !! makes a
 * null query result throw, which reaches the caller's catch.
 */
private fun doRemoveAppBundlesListDataCoreSync(request: InstallOrDeleteAppBundlesRequest) {
    val updateAppBundleApps = AppRepository.getInstance().queryAccessApps(request.appIds)!!

    updateAppBundleApps.forEach { app ->
        app.mBundles.removeAll {
            request.appBundleMap[app.id]?.find { target -> target.mBundleId == it.mBundleId } != null
        }
    }

    // An app's fate depends only on whether any bundles survive the removal above.
    val needRemoveApps = updateAppBundleApps.filter { it.mBundles.isEmpty() }
    val needUpdateApps = updateAppBundleApps.filter { it.mBundles.isNotEmpty() }

    val needRemoveIds = needRemoveApps.map { it.id }
    AppRepository.getInstance().batchRemoveApp(needRemoveIds)
    AppRepository.getInstance().batchInsertOrUpdateApp(needUpdateApps)

    needRemoveApps.forEach {
        AppManager.getInstance().removeAppDataFast(it)
    }

    // Apps that are kept have only the requested bundles cleared from the AppManager cache, while
    // deleted apps are cleared as a whole.
    needUpdateApps.flatMap { request.appBundleMap[it.id].orEmpty() }.forEach {
        AppManager.getInstance().removeAppBundleDataFast(it)
    }

    // 移除App相关的点击事件计数信息
    ClickStatisticsRepository.getInstance().deleteNewsSummaryClickEventByAppIds(needRemoveIds)

    // 处理消息中心数据
    MessageAppRepository.getInstance().removeAppMessages(needRemoveApps.map { it.id })

    // 处理消息会话中
    val removeSessionIds = needRemoveApps.map { it.id }.toMutableList()
    // This is counted after the removed apps' messages are deleted. When none remain, the
    // news_summary_helper session is removed along with the sessions of the deleted apps.
    val messageAppCount = MessageAppRepository.getInstance().queryMessagesCount()
    if (messageAppCount == 0) {
        removeSessionIds.add("news_summary_helper")
    }

    ChatSessionDataWrap.getInstance().removeSessionsSync(removeSessionIds, true)

    // 移除应用分析最近使用的应用Bundle数据
    AppAnalyseDBRepository.getInstance().deleteRecentUsedAppByIds(request.appBundleMap)

    // 注销该 Bundle 的轻提醒
    val lightNoticeBundleIds = request.appBundleMap.values.flatMap { it }.map { it.mBundleId }
    // Runs for every requested bundle, including the bundles of apps that were deleted.
    lightNoticeBundleIds.forEach {
        TabNoticeManager.getInstance().unregisterLightNotice(it)
    }

}

fun alertAndManualRemoveApp(
    context: Context,
    app: App,
    failBlock: (() -> Unit)? = null,
    successBlock: (() -> Unit)? = null,
) {
    // Shortcut apps cannot be removed, so the user gets a toast and no dialog is shown.
    if (app.isShortCut) {
        AtworkToast.showToast(context.resources.getString(R.string.remove_force_app_fail))
        return
    }

    val alertDialog = AtworkAlertDialog(context)

    alertDialog.setContent(context.getString(R.string.delete_app_dialog_content))
        .setTitleText(context.getString(R.string.delete_app))
        .setBrightBtnText(context.getString(R.string.ok))
        .setDeadBtnText(context.getString(R.string.delete_app_dialog_negative))
        .setClickDeadColorListener {
            alertDialog.dismiss()
        }
        .setClickBrightColorListener {
            // Only the confirm button starts removal; the cancel button just closes the dialog.
            manualRemoveApp(context, app, failBlock, successBlock)
        }
        .show()
}

fun manualRemoveApp(
    context: Context,
    app: App,
    failBlock: (() -> Unit)?,
    successBlock: (() -> Unit)?
) {
    val progressDialogHelper = ProgressDialogHelper(context)

    suspend {
        // The request lists all of the app's current bundles. When they match the stored ones, the
        // app has no bundles left and is deleted entirely.
        val request = InstallOrDeleteAppBundlesRequest(app.mOrgId, mapOf(
            app.id to app.mBundles
        ), install = false, manual = true)

        doInstallOrRemoveAppBundlesListCoreSuspend(context, request)
    }.asFlow().onStart {
        progressDialogHelper.show()
    }.onEach {
        progressDialogHelper.dismiss()

        AtworkToast.showToast(context.getString(R.string.remove_app_success))

        successBlock?.invoke()
    }.catch { throwable ->
        progressDialogHelper.dismiss()

        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, throwable)

        failBlock?.invoke()
    }.launchIn(context.getCoroutineScope())
}

suspend fun doManualInstallAppBundleCoreSuspend(
    context: Context,
    appBundle: AppBundles
): InstallOrRemoveAppRemoteResponse.AppResult {
    // Wraps one bundle into a single-entry map keyed by its app id. first() returns the first
    // remote result, and if the result is empty it throws, which the caller's catch treats as a
    // failure.
    val appBundleMap = mapOf(appBundle.appId to listOf(appBundle))

    val request = InstallOrDeleteAppBundlesRequest(appBundle.mOrgId, appBundleMap, install = true, manual = true)

    return doInstallOrRemoveAppBundlesListCoreSuspend(context, request).run { first() }
}

suspend fun doManualRemoveAppBundleCoreSuspend(
    context: Context,
    appBundle: AppBundles
): InstallOrRemoveAppRemoteResponse.AppResult {
    val appBundleMap = mapOf(appBundle.appId to listOf(appBundle))

    val request = InstallOrDeleteAppBundlesRequest(appBundle.mOrgId, appBundleMap, install = false, manual = true)

    return doInstallOrRemoveAppBundlesListCoreSuspend(context, request).run { first() }
}

/**
 * 安装或移除多个应用和Bundle
 */
suspend fun doInstallOrRemoveAppBundlesListCoreSuspend(
    context: Context,
    request: InstallOrDeleteAppBundlesRequest
) = withContext(Dispatchers.IO) {
    // The server call runs first; local updates below happen only if it returns normally.
    val appResultList = installOrRemoveAppFromRemoteSync(context,
        request.toInstallOrDeleteAppRemoteRequest())


    // The request's install flag picks the branch. Removal also fires the bundle-analysis refresh
    // event.
    if (!request.install) {
        doRemoveAppBundlesListDataCoreSync(request)

        refreshAppBundleAnalyseEvent()
    } else {
        doInstallAppBundlesListDataCoreSuspend(request, context)
    }

    AppRefreshHelper.refreshAppAbsolutely()

    // The remote results are returned unchanged, whichever branch ran.
    appResultList
}

private suspend fun doInstallAppBundlesListDataCoreSuspend(
    request: InstallOrDeleteAppBundlesRequest,
    context: Context
) {
    // Uses the apps carried in the request when present; otherwise it queries them by id, and
    // filterNotNull drops any that were not found.
    val needUpdateApps = request.newAppList ?: AppManager.getInstance().queryAppsSuspend(context, request.appIds, request.orgCode, true).filterNotNull()

    // 更新应用数据及 bundle 数据信息
    request.appBundleMap.forEach { entry ->
        val updateBundles = entry.value

        // The flags are set on the request's own bundle objects and on the matching bundle of the
        // loaded app. Only the loaded app is saved below, so a bundle whose app or id is not found
        // is not saved.
        updateBundles.forEach { updateBundleItem ->
            // 已安装
            // 提示有新版本
            updateBundleItem.mNewVersionNotice = true
            updateBundleItem.mIsAppInstalled = true

            val needUpdateApp = needUpdateApps.firstOrNull { it.id == entry.key }
            val needUpdateBundle = needUpdateApp?.mBundles?.firstOrNull { it.mBundleId == updateBundleItem.mBundleId }

            needUpdateBundle?.apply {
                mNewVersionNotice = true
                mIsAppInstalled = true
            }
        }
    }

    // Saves every loaded app, changed or not.
    AppRepository.getInstance().batchInsertOrUpdateApp(needUpdateApps)
}
