package com.velbevan.workplus.ui.component

/**
 * A screen that can show its blocking loading dialog on request.
 */
interface IProgressLoadingHandler {
    fun startProgressDialogLoading()
}
