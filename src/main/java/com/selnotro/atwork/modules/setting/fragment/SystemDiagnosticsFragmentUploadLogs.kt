/*
 * Uploads a log file through the media center connection utility, then passes the upload response
 * to LoggerManager so it can post logs covering the last thirty days. Each failure branch and the
 * final callbacks dismiss the fragment's progress dialog and show a toast. That UI work runs
 * directly when already on the main thread and is otherwise posted to uiHandler with zero delay.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.modules.log.service.LoggerManager
import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.uploadLogs(
        context: Context,
        uploadFileParamsMaker: UploadFileParamsMaker,
        fragment: SystemDiagnosticsFragment
) {

    // The upload result is returned directly, so this function waits for it on whatever thread
    // runs the coroutine.
    val serverLogResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, uploadFileParamsMaker)

    // A failed request stops here, after dismissing the dialog and showing the failure toast.
    if (!serverLogResult.isRequestSuccess) {

        if (isOnMainThread()) {
            fragment.progressDialogHelper?.dismiss()
            fragment.toast("上传失败")
        } else {
            // A 0L delay still queues the UI calls on the handler's thread behind any pending
            // messages.
            uiHandler.postDelayed({
                fragment.progressDialogHelper?.dismiss()
                fragment.toast("上传失败")
            }, 0L)
        }

        return
    }

    val resultResponse = serverLogResult.resultResponse

    // A successful request can still carry no response, which gets the same failure handling.
    if (resultResponse == null) {

        if (isOnMainThread()) {
            fragment.progressDialogHelper?.dismiss()
            fragment.toast("上传失败")
        } else {
            uiHandler.postDelayed({
                fragment.progressDialogHelper?.dismiss()
                fragment.toast("上传失败")
            }, 0L)
        }

        return
    }

    // Only this response type leads to the log post; other types end the function with no further
    // UI calls.
    if (resultResponse is MediaUploadResultResponseJson) {
        val end = System.currentTimeMillis()

        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, and the L keeps the product a Long.
        val thirtyDays = 30L * 24 * 60 * 60 * 1000

        // The callbacks check the thread again because they may run on a thread other than the
        // caller's.
        LoggerManager.postLogSync(resultResponse, end - thirtyDays, end, object : BaseCallBackNetWorkListener {
            override fun networkFail(errorMsg: NetWorkFailReason?) {
                if (isOnMainThread()) {
                    fragment.progressDialogHelper?.dismiss()
                    fragment.toast("上传失败")
                } else {
                    uiHandler.postDelayed(object : Runnable {
                        override fun run() {
                            fragment.progressDialogHelper?.dismiss()
                            fragment.toast("上传失败")
                        }
                    }, 0L)
                }
            }

            override fun onSuccess() {
                if (isOnMainThread()) {
                    fragment.progressDialogHelper?.dismiss()
                    fragment.toast("上传成功")
                } else {
                    uiHandler.postDelayed(object : Runnable {
                        override fun run() {
                            fragment.progressDialogHelper?.dismiss()
                            fragment.toast("上传成功")
                        }
                    }, 0L)
                }
            }
        })
    }
}
