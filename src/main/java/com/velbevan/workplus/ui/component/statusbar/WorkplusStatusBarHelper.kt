package com.velbevan.workplus.ui.component.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

/**
 * Status bar colouring shared by the screens: a solid bar in a given colour, or a transparent bar
 * over full-screen content.
 */
object WorkplusStatusBarHelper {

    /**
     * Paints the status bar with [color]; its icons turn dark on a light colour and light on a
     * dark one.
     */
    @JvmStatic
    fun setCommonStatusBar(activity: Activity, @ColorInt color: Int) {
        val window = activity.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = color
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            isLightColor(color)
    }

    /**
     * Lets the content run under a transparent status bar; [darkIcons] picks dark icons (for light
     * content) or light icons (for dark content such as a camera preview).
     */
    @JvmStatic
    fun setCommonFullScreenStatusBar(activity: Activity, darkIcons: Boolean) {
        val window = activity.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkIcons
    }

    @JvmStatic
    fun isLightColor(@ColorInt color: Int): Boolean {
        if (Color.alpha(color) < 0x80) {
            return true
        }
        return ColorUtils.calculateLuminance(color) > 0.5
    }
}
