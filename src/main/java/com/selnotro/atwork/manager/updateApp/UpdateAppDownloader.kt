package com.selnotro.atwork.manager.updateApp

import android.content.Context

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.setting.AppUpgradeNetService
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil

import java.io.File
import java.util.UUID

object UpdateAppDownloader {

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
        MediaCenterNetManager.addMediaDownloadListener(object : MediaCenterNetManager.MediaDownloadListener {

            override fun getMsgId(): String? {
                return mUuid
            }

            override fun downloadSuccess() {
                MediaCenterNetManager.removeMediaDownloadListener(this)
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


    private var oldProgressNum = 0

    private var isCancel = false

}
