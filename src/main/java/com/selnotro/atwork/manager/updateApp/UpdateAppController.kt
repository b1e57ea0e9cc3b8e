/*
 * Decides whether to prompt the user to upgrade the app, and shows the prompt. updateApp takes the
 * server's AppVersions, and onAppUpdate compares the local version code with the remote build
 * number. It then either shows the upgrade dialog, gated by shouldShowUpgradeDialog, or shows a
 * latest-version notice, but only on AboutAtWorkActivity and only outside silent mode. Each of the
 * two file-level dialog references is created lazily under a lock and cleared by its dismiss
 * listener, so a non-null value means that dialog is still up and no second one is opened.
 * Accepting the prompt goes to handleDownload, which opens an upgrade screen or starts a
 * notification download.
 */
@file:JvmName("UpdateAppController")

package com.selnotro.atwork.manager.updateApp

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.KeyEvent

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.scrollView.MaxHeightScrollView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.AppVersions
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.UpgradeRemindMode
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.IAgreementHandleListener
import com.selnotro.atwork.manager.WorkplusUpdateManager
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.aboutatwork.activity.AppUpgradeActivity
import com.selnotro.atwork.modules.advertisement.activity.AdvertisementActivity
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.selnotro.atwork.support.BaseActivity
import com.w6s.ctxApp

/**
 * Lock for the lazy creation of haveNotUpdateDialog.
 */
private val haveNotUpdateObj = Any()
/**
 * Non-null from creation until its dismiss listener runs, so showHaveNotUpdate treats it as a
 * "dialog is showing" flag.
 */
private var haveNotUpdateDialog: AtworkAlertDialog? = null

private val updateAlertDialogObj = Any()
/**
 * Same role as haveNotUpdateDialog, but for the upgrade prompt; showUpgradeDialog and
 * dismissUpgradeDialog both test it.
 */
private var mUpdateAlertDialog: AtworkAlertDialog? = null


/**
 * update app business logic
 * must invoke at Main Thread for update dialog show
 */
fun updateApp(activity: BaseActivity, appVersions: AppVersions?, silentMode: Boolean) {
    // A download already running suppresses every prompt.
    if (UpdateAppDownloader.isDownloading) {
        return
    }

    // The return inside run leaves updateApp, so the code below runs only when appVersions is
    // null.
    appVersions?.run {
        val latestVersionCode = this.mBuildNo
        val isForceUpdate = this.mForcedUpdate
        val updateHint = this.getShowIntro(activity)

        onAppUpdate(activity, latestVersionCode, isForceUpdate, updateHint, silentMode)

        return
    }

    // With no version info, only a user-triggered check on the about screen reports that no update
    // exists.
    if(!silentMode && activity is AboutAtWorkActivity) {
        showHaveNotUpdate(activity)
    }
}

/**
 * handle scene of to update app
 */
private fun onAppUpdate(baseActivity: BaseActivity, remoteBuildNo: Int, forcedUpdate: Boolean, intro: String, silentMode: Boolean) {

    // Any Throwable from the version lookup or from building the dialog is swallowed, so a failure
    // simply shows nothing.
    try {
        // really need to update app
        if (AppUtil.getVersionCode(baseActivity) < remoteBuildNo) {
            // Example: a local version code of 100 with remote 101 reaches this call, while remote
            // 100 falls to the else branch.
            showUpgradeDialog(baseActivity, remoteBuildNo, forcedUpdate, intro, silentMode)

        } else {
            if(!silentMode && baseActivity is AboutAtWorkActivity) {
                showHaveNotUpdate(baseActivity)
            }
        }
    } catch (e: Throwable) {
        //ignore
    }

}

/**
 * Double-checked creation: the dialog is bound to whichever context is passed while the reference
 * is null.
 */
private fun getHaveNotUpdateDialog(context: Context): AtworkAlertDialog {
    if (haveNotUpdateDialog == null) {
        synchronized(haveNotUpdateObj) {
            if (haveNotUpdateDialog == null) {
                haveNotUpdateDialog = AtworkAlertDialog(context)
            }
        }
    }

    return haveNotUpdateDialog!!
}

private fun showHaveNotUpdate(context: Context) {
    //"无新版本" 对话框未显示之时才显示
    if (haveNotUpdateDialog == null) {
        // The dismiss listener nulls the reference, so the next call builds a fresh dialog.
        getHaveNotUpdateDialog(context).run {
            setDismissListener {
                haveNotUpdateDialog = null
            }

            setTitleText(R.string.app_upgrade)
                    .setContent(R.string.tip_version_is_latest)
                    .hideDeadBtn()

            show()
        }
    }
}

private fun getUpdateAlertDialog(activity: BaseActivity): AtworkAlertDialog {
    if (mUpdateAlertDialog == null) {
        synchronized(updateAlertDialogObj) {
            if (mUpdateAlertDialog == null) {
                mUpdateAlertDialog = AtworkAlertDialog(activity)
            }
        }
    }

    return mUpdateAlertDialog!!
}

private fun showUpgradeDialog(baseActivity: BaseActivity, buildNo: Int, forcedUpdate: Boolean, intro: String, silentMode: Boolean) {

    // Advertisement and splash screens never show the upgrade prompt.
    if (baseActivity is AdvertisementActivity) {
        return
    }

    if (baseActivity is SplashActivity) {
        return
    }

    //需要显示升级提示在调用
    if (shouldShowUpgradeDialog(buildNo, forcedUpdate, silentMode) && mUpdateAlertDialog == null) {
        // This is reached only when the policy allows a prompt and no upgrade dialog is already
        // up.
        getUpdateAlertDialog(baseActivity).run {
            setDismissListener {
                mUpdateAlertDialog = null
            }

            // Caps the content scroll area at one third of the screen height, e.g. 640 px on a
            // 1920 px screen.
            findViewById<MaxHeightScrollView>(com.velbevan.workplus.ui.component.R.id.sw_content_board_progress)
                .setMaxHeight(ScreenUtils.getScreenHeight(baseActivity) / 3)

            setTitleText(R.string.app_upgrade)
            setContent(intro)

            // The confirm button starts a download; with no network it shows a toast and returns
            // without downloading.
            setClickBrightColorListener {
                if (!NetworkStatusUtil.isNetworkAvailable(baseActivity)) {
                    AtworkToast.showResToast(R.string.network_not_avaluable)
                    return@setClickBrightColorListener
                }

                // real handle download
                handleDownload(baseActivity, buildNo, forcedUpdate)
            }

            // handle cancel action for force update and not force update
            when (forcedUpdate) {
                // A forced update cannot be dismissed by an outside touch, and its cancel button
                // exits the whole app.
                true -> {
                    setCanceledOnTouchOutside(false)
                    setClickDeadColorListener { ApplicationHelper.exitAll(baseActivity, false) }
                    setOnKeyListener(object : DialogInterface.OnKeyListener {

                        var hasExit = false
                        // Returning true for the back key consumes it, so back cannot close a
                        // forced prompt.
                        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {

                            if (KeyEvent.KEYCODE_BACK == keyCode) {
                                hasExit = true

                                return true
                            }

                            return false
                        }
                    })

                }

                else -> {
                    // A non-forced cancel resumes the normal startup flow instead of exiting.
                    setClickDeadColorListener { handleDismissingActionOnNotForcedUpdate(baseActivity) }
                    // Handling runs only on back key-up, so one press acts once, and returning
                    // false leaves the dialog's default back behaviour in place.
                    setOnKeyListener(DialogInterface.OnKeyListener { di: DialogInterface?, i: Int, event: KeyEvent? ->

                        if (KeyEvent.KEYCODE_BACK == i && event?.action == KeyEvent.ACTION_UP) {
                            handleDismissingActionOnNotForcedUpdate(baseActivity)
                        }

                        false
                    })
                }
            }

            show()
        }

        //设置上次更新弹窗时间
        CommonShareInfo.setLatestVersionCodeAlerted(baseActivity, buildNo)
        // Stores the prompted build number and the current time in CommonShareInfo, the same store
        // that the silent-mode checks in shouldShowUpgradeDialog query.
        CommonShareInfo.setLatestAlertUpdateTime(baseActivity, System.currentTimeMillis())
    }
}

/**
 * Does nothing if no upgrade dialog exists. Otherwise it re-sets the dismiss listener so the
 * reference is cleared, then dismisses.
 */
fun dismissUpgradeDialog(activity: BaseActivity) {
    Log.d("---update---", "dismissUpgradeDialog: ")
    if (mUpdateAlertDialog != null) {
        getUpdateAlertDialog(activity).run {
            setDismissListener {
                mUpdateAlertDialog = null
            }

            dismiss()
        }
    }
}

/**
 * Runs when the user skips an optional update: it sets the tip float status and, if the activity
 * implements IAgreementHandleListener, continues its bio-auth and sign flow.
 */
private fun handleDismissingActionOnNotForcedUpdate(baseActivity: BaseActivity) {
    WorkplusUpdateManager.setTipFloatStatusAndRefresh(true)

    // 忽略更新,继续
    if (baseActivity is IAgreementHandleListener) {
        baseActivity.checkBioAuthAndSignFlow()
    }
}

/**
 * 检测，是否需要显示升级弹窗
 */
fun shouldShowUpgradeDialog(buildNo: Int, forcedUpdate: Boolean, silentMode: Boolean): Boolean {
    // The checks run in this order: a running download says no, a build that is not newer says no,
    // a forced update says yes, a non-silent check says yes, and only then does the remind mode
    // decide.
    if (UpdateAppDownloader.isDownloading) {
        return false
    }
    
    //本地更新就不显示升级弹窗
    if (buildNo <= AppUtil.getVersionCode(ctxApp)) {
        return false
    }

    // 更新者必须更新
    if (forcedUpdate) {
        return true
    }

    // 对于非强制更新而言，后台静默更新行为可定制
    if(!silentMode) {
        return true
    }

    // Example: a silent, non-forced check for build 120 over local 110 gives false under NEVER;
    // under ONCE it shows only if build 120 was never alerted; any other mode defers to the
    // configured remind interval.
    return when (DomainSettingsManager.getInstance().upgradeRemindMode) {
        UpgradeRemindMode.ONCE -> {
            CommonShareInfo.isVersionCodeNotAlerted(ctxApp, buildNo)
        }
        UpgradeRemindMode.NEVER -> {
            false
        }
        else -> {
            CommonShareInfo.shouldAlertUpdate(
                ctxApp,
                DomainSettingsManager.getInstance().updateRemindInterval
            )
        }
    }
}

/**
 * A forced update, or a muted "workplus_other" notification channel, opens AppUpgradeActivity in
 * the foreground; otherwise the download runs through a notification.
 */
@JvmOverloads
fun handleDownload(baseActivity: BaseActivity, buildNo: Int, forcedUpdate: Boolean, customDownloadUrl: String? = null) {
    // 不允许通知栏下载，就跳转界面
    if(forcedUpdate || BasicNotificationManager.isMutingChannelNotification("workplus_other")) {
        AppUpgradeActivity.start(baseActivity, buildNo.toString(), forcedUpdate, customDownloadUrl)

    }else {
        UpdateNotificationManager.notificationDownloadApp(baseActivity, buildNo, customDownloadUrl)
    }
}
