@file:JvmName("DocToasts")

package com.prirator.utli

import com.prirator.R
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp

/**
 * Toasts of the document space.
 */
fun toastMessage(message: String?) {
    AtworkToast.showToast(message)
}

fun showNoAuthToast() {
    toastMessage(ctxApp.getString(R.string.doc_no_auth_download))
}

/**
 * A download that failed: 404 means the file is gone, anything else is a plain failure.
 */
fun showFileDownloadErrorToast(code: Int) {
    toastMessage(ctxApp.getString(if (code == 404) R.string.doc_file_not_exist else R.string.doc_download_fail))
}

/**
 * An upload that failed: 413 means the space is full, anything else is a plain failure.
 */
fun showFileUploadErrorToast(code: Int) {
    toastMessage(ctxApp.getString(if (code == 413) R.string.doc_space_not_enough else R.string.upload_file_error))
}

@JvmName("toastThisMessage")
fun String?.toastMessage() = toastMessage(this)
