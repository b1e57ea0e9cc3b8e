/*
 * Downloads an upgrade APK, tracks it by a random UUID, and reports its status as local
 * broadcasts. updateApp deletes any old file at the target path, resets the progress and cancel
 * state, and broadcasts a start event. It then registers a MediaCenterNetManager listener keyed to
 * the new UUID and asks AppUpgradeNetService to start the download. The listener's callbacks
 * broadcast progress, completion or failure, and a success not marked as cancelled installs the
 * file. Every event is an AppUpdateBiz sent with the "updateTrigger.download" action.
 */
package com.selnotro.atwork.manager.updateApp

import android.content.Context
import android.content.Intent
import android.os.Environment

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.setting.AppUpgradeNetService
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CommandUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.ctxApp

import java.io.File
import java.util.UUID

object UpdateAppDownloader {

    /**
     * Replaced for each download; isDownloading and cancelDownload both look up the transfer by
     * this id.
     */
    var mUuid: String = ""
        private set

    val isDownloading: Boolean
        get() = MediaCenterHttpURLConnectionUtil.getInstance().isDownloading(mUuid)

    fun updateApp(context: Context, version: String, customDownloadUrl: String?) {
        if (isDownloading) {
            AtworkToast.showToast("正在下载新版本")
            return
        }

        val apkFilePath = AtWorkDirUtils.getInstance().appUpgrade + File.separator + "atwork-" + version + ".apk"
        val file = File(apkFilePath)
        // Removing a leftover APK with the same version name keeps the install from picking up an
        // old file.
        if (file.exists()) {
            file.delete()
        }
        mUuid = UUID.randomUUID().toString()
        LogUtil.e("[update][UpdateAppDownloader] uuid-> $mUuid ,apkFilePath: $apkFilePath")
        oldProgressNum = 0
        isCancel = false
        AtworkToast.showToast("开始下载新版本")

        sendUpdateStart()

        val instance = AppUpgradeNetService.getInstance()
        // The listener is registered before onAppUpgrade starts the transfer, so early callbacks
        // are not missed; getMsgId ties callbacks to the current mUuid.
        MediaCenterNetManager.addMediaDownloadListener(object : MediaCenterNetManager.MediaDownloadListener {

            override fun getMsgId(): String? {
                return mUuid
            }

            override fun downloadSuccess() {
                MediaCenterNetManager.removeMediaDownloadListener(this)
                // The listener is removed first on every outcome; a download marked as cancelled
                // skips both the done event and the install.
                if (isCancel) return
                sendUpdateDone()
                installApp(context, apkFilePath)
            }

            override fun downloadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
                MediaCenterNetManager.removeMediaDownloadListener(this)

                // download cancelled
                if (errorCode == MediaCenterNetManager.ERROR_CODE_BROKEN) {
                    isCancel = true
                }
                AtworkToast.showToast("下载新版本失败")
                sendUpdateFail(errorCode)
            }

            override fun downloadInfo(httpFileName: String?, httpContentLength: Long) {}

            override fun downloadProgress(progress: Double, size: Double) {
                val intProgress = progress.toInt()
                // Broadcasts only when the whole-number progress rises, e.g. 12.3 then 12.9 both
                // truncate to 12, so only one event is sent.
                if (intProgress - oldProgressNum > 0) {
                    oldProgressNum = intProgress
                    sendUpdateDownloading(intProgress)
                }
            }
        })

        instance.onAppUpgrade(context, mUuid, customDownloadUrl, apkFilePath)
    }

    fun cancelDownload(context: Context) {
        MediaCenterNetManager.brokenDownloadingOrUploading(mUuid)
        AtworkToast.showToast("取消下载")
    }


    /**
     * Last whole-number progress broadcast; it is reset to 0 at the start of each download.
     */
    private var oldProgressNum = 0

    private var isCancel = false

}

internal fun installApp(context: Context, apkFilePath: String) {
    val file = File(apkFilePath)
    // When external storage is not mounted, file permissions are changed through
    // CommandUtil.rwxFile before the install intent.
    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
        CommandUtil.rwxFile(file)
    }

    IntentUtil.installApk(context, apkFilePath)
}

// update states: 1 start, 2 downloading, 3 done, 4 fail
internal fun sendUpdateStart() {
    sendUpdateEvent(AppUpdateBiz(1))
}

internal fun sendUpdateDownloading(progress: Int) {
    sendUpdateEvent(AppUpdateBiz(2, progress))
}

internal fun sendUpdateDone() {
    sendUpdateEvent(AppUpdateBiz(3))
}

internal fun sendUpdateFail(errorCode: Int) {
    sendUpdateEvent(AppUpdateBiz(4, 0, errorCode))
}

/**
 * A local broadcast stays inside the app process; receivers read the AppUpdateBiz back from the
 * data extra.
 */
internal fun sendUpdateEvent(data: AppUpdateBiz) {
    val intent = Intent("updateTrigger.download")
    intent.putExtra("updateTrigger.download.data", data)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
}
