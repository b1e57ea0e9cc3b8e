package com.velbevan.workplus.ui.component.dialog.inter

/**
 * The two buttons of a popup shown at the top of the screen.
 */
interface OnTopFlowBtnClickListener {
    fun onLeftBtnClicked()

    fun onRightBtnClicked()
}
