package com.selnotro.atwork.infrastructure.utils.statusbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt

/** Status bar and navigation bar looks. */
object StatusBarUtil {

    /** Height of the status bar in px, 0 when the system gives none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        context ?: return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Whether the app may draw under a transparent status bar (Android 6 and later). */
    @JvmStatic
    fun supportStatusBarMode(): Boolean = true

    @JvmStatic
    fun isFullscreen(activity: Activity): Boolean =
        (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0

    /** Whether the activity shows the status bar. */
    @JvmStatic
    fun isStatusBarVisibility(activity: Activity?): Boolean = activity != null && !isFullscreen(activity)

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    fun setFullScreenTransparent(activity: Activity?) {
        setFullScreenTransparent(activity?.window)
    }

    @JvmStatic
    fun setFullScreenTransparent(window: Window?) {
        window ?: return
        setFullScreenTransparent(window, window.decorView.systemUiVisibility)
    }

    /** As [setFullScreenTransparent], keeping the given system UI flags (e.g. light status bar). */
    @JvmStatic
    fun setFullScreenTransparent(window: Window?, systemUiFlags: Int) {
        window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = systemUiFlags or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setNavigationBarColor(window: Window?, @ColorInt color: Int) {
        window?.navigationBarColor = color
    }

    /**
     * Makes the status bar transparent over a picture at the top, and moves [topView] down by the
     * status bar height so that it stays below the bar.
     */
    @JvmStatic
    fun setTransparentForImageView(activity: Activity?, topView: View?) {
        activity ?: return
        setFullScreenTransparent(activity)
        topView ?: return
        val params = topView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += getStatusBarHeight(activity)
        topView.layoutParams = params
    }
}
