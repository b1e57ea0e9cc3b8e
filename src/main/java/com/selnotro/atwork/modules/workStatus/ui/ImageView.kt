/*
 * Shows work-status icons in an ImageView, using the view tag under key_work_status_loading to
 * record which icon name the view should show. The name is tagged first. The icon then comes from
 * the fast lookup or, failing that, from a fetch in a coroutine. Before drawing, the icon is
 * checked against the current tag.
 */
package com.selnotro.atwork.modules.workStatus.ui

import android.widget.ImageView
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIcon
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import kotlinx.coroutines.launch

fun ImageView.displayWorkStatusIconName(iconName: String) {
    setTag(R.id.key_work_status_loading, iconName)

    WorkStatusManager.getWorkStatusIconFast(iconName)?.let {
        checkAndDisplayWorkStatusIcon(it)
        return
    }

    // If the fetched icon is null, nothing is drawn.
    context.getCoroutineScope().launch {
        WorkStatusManager.getWorkStatusIcon(iconName)?.let {
            checkAndDisplayWorkStatusIcon(it)
        }
    }
}

fun ImageView.displayWorkStatusIcon(workStatusIcon: WorkStatusIcon) {
    setTag(R.id.key_work_status_loading, workStatusIcon.iconName)
    checkAndDisplayWorkStatusIcon(workStatusIcon)
}

fun ImageView.getDisplayingWorkStatusIcon(): String = getDisplayingWorkStatusIconOrNull() ?: "nothing"

fun ImageView.getDisplayingWorkStatusIconOrNull(): String? = getTag(R.id.key_work_status_loading)?.let {
    (it as? String)
}

private fun ImageView.checkAndDisplayWorkStatusIcon(workStatusIcon: WorkStatusIcon) {
    // For example, a view tagged "a" and then "b" drops a late result for "a", because the tag now
    // reads "b".
    if (workStatusIcon.iconName != getDisplayingWorkStatusIconOrNull()) {
        return
    }

    displayImage(DisplayInfo(workStatusIcon.iconRes))
}
