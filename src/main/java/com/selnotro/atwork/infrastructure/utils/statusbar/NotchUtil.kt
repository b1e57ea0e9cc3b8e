/*
 * Lets a window lay out into the display cutout on its short edges, only when the device reports a
 * cutout. rootWindowInsets is null until the decor view is attached, so handleDisplayCutoutMode
 * applies the mode at once if attached and otherwise waits for the attach event. TargetApi only
 * silences lint, so callers use isNotchOfficialSupport to skip the call below API 28.
 */
@file:JvmName("NotchUtil")

package com.selnotro.atwork.infrastructure.utils.statusbar

import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.view.ViewCompat

fun isNotchOfficialSupport(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

@TargetApi(Build.VERSION_CODES.P)
fun handleDisplayCutoutMode(window: Window) {
    val decorView = window.decorView

    if (ViewCompat.isAttachedToWindow(decorView)) {
        realHandleDisplayCutoutMode(window, decorView)
    } else {
        decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing itself first means the mode is applied once, not again on every later
                // reattach.
                v.removeOnAttachStateChangeListener(this)

                realHandleDisplayCutoutMode(window, v)
            }

            override fun onViewDetachedFromWindow(v: View) {

            }

        })
    }
}

@TargetApi(Build.VERSION_CODES.P)
private fun realHandleDisplayCutoutMode(window: Window, decorView: View) {
    // No insets or no cutout leaves the window attributes untouched.
    if (decorView.rootWindowInsets == null || decorView.rootWindowInsets.displayCutout == null) {
        return
    }

    // Assigning back through setAttributes pushes the changed mode to the window.
    window.attributes = window.attributes.apply {
        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}
