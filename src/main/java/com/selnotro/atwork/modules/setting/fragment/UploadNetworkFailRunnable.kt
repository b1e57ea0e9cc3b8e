/*
 * Dismisses the fragment's progress dialog, if one exists, then shows the upload-failure toast.
 */
package com.selnotro.atwork.modules.setting.fragment

private class UploadNetworkFailRunnable(private val fragment: SystemDiagnosticsFragment): Runnable {
    override fun run() {
        fragment.progressDialogHelper?.dismiss()
        fragment.toast("上传失败")
    }
}
