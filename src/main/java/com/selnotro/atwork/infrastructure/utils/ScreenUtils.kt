/*
 * Reads the screen size in pixels from a context's display metrics and hides the soft keyboard; a
 * null context falls back to ctxApp for the sizes.
 */
package com.selnotro.atwork.infrastructure.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.w6s.ctxApp

object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: ctxApp).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = (context ?: ctxApp).resources.displayMetrics.heightPixels

    /** Hides the soft keyboard of the activity's focused view. */
    @JvmStatic
    fun hideInput(activity: Activity?) {
        activity ?: return
        // When no view has focus, the window's decor view supplies the window token.
        hideInput(activity, activity.currentFocus ?: activity.window?.decorView)
    }

    @JvmStatic
    fun hideInput(context: Context?, view: View?) {
        if (context == null || view == null) return
        // Returns quietly when the input method service cannot be obtained.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
