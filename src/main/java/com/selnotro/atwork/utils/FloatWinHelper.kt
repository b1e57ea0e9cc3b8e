package com.selnotro.atwork.utils

import android.content.Context
import android.provider.Settings
import android.view.WindowManager

/** Floating windows over other apps. */
object FloatWinHelper {

    /** Makes the window an overlay over other apps. */
    @JvmStatic
    fun setFloatType(params: WindowManager.LayoutParams) {
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    }

    /** Whether the user lets the app draw over other apps. */
    @JvmStatic
    fun canPopFloatWin(context: Context): Boolean = Settings.canDrawOverlays(context)
}
