/*
 * Turns a log upload's result into user feedback: each callback dismisses the fragment's progress
 * dialog, if one is set, and toasts a failure or success message.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.w6s.isOnMainThread
import com.w6s.uiHandler

class LogUploadCallback(private val fragment: MessageNoticeDiagnosisFragment): BaseCallBackNetWorkListener {
    override fun networkFail(statusCode: NetWorkFailReason?) {
        if (isOnMainThread()) {
            fragment.progressDialogHelper?.dismiss()
            fragment.toast("上传失败")
        } else {
            // Off the main thread, the same dialog and toast work is posted to uiHandler with zero
            // delay instead of running on the calling thread.
            uiHandler.postDelayed(Runnable {
                fragment.progressDialogHelper?.dismiss()
                fragment.toast("上传失败")
            }, 0)
        }
    }

    override fun onSuccess() {
        if (isOnMainThread()) {
            fragment.progressDialogHelper?.dismiss()
            fragment.toast("上传成功")
        } else {
            uiHandler.postDelayed(Runnable {
                fragment.progressDialogHelper?.dismiss()
                fragment.toast("上传成功")
            }, 0)
        }
    }
}
