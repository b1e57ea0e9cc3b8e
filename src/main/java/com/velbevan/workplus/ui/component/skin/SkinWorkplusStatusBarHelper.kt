package com.velbevan.workplus.ui.component.skin

import android.app.Activity
import android.content.res.Configuration
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper

/**
 * Status bar helpers that follow the current light or dark appearance.
 */
object SkinWorkplusStatusBarHelper {

    /**
     * Full-screen transparent status bar with dark icons in the light appearance and light icons
     * in the dark one.
     */
    @JvmStatic
    fun setCommonFullScreenStatusBar(activity: Activity) {
        val night = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(activity, !night)
    }
}
