@file:JvmName("UpdateAppDownloaderKt")

package com.selnotro.atwork.manager.updateApp

import android.content.Context
import android.content.Intent
import android.os.Environment

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.utils.CommandUtil
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.ctxApp

import java.io.File

internal fun installApp(context: Context, apkFilePath: String) {
    val file = File(apkFilePath)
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

internal fun sendUpdateEvent(data: AppUpdateBiz) {
    val intent = Intent("updateTrigger.download")
    intent.putExtra("updateTrigger.download.data", data)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
}
