/*
 * Runnable that dismisses the fragment's progress dialog, if any, and toasts an upload failure.
 * Before that, it casts runOnMainThreadInlined to CoroutineScope and throws if the value is not
 * one.
 */
package com.selnotro.atwork.modules.setting.fragment

import kotlinx.coroutines.CoroutineScope

class UploadLogsFailRunnable(
    private val delayOnMainThread: Any?,
    private val runOnMainThreadInlined: Any?,
    private val fragment: MessageNoticeDiagnosisFragment
) : Runnable {

    override fun run() {
        runOnMainThreadInlined as CoroutineScope

        fragment.progressDialogHelper?.dismiss()
        fragment.toast("上传失败")
    }
}
