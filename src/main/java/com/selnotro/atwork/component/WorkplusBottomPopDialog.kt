package com.selnotro.atwork.component

/**
 * The bottom menu under its older package; see the ui component's WorkplusBottomPopDialog.
 */
class WorkplusBottomPopDialog @JvmOverloads constructor(
    hideCancel: Boolean = false
) : com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog(hideCancel)
