package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.Window

/** Gives a view a blurred copy of the window content behind it as its background. */
object BlurViewHelper {

    /**
     * Draws the window content behind [view] at a size reduced by [radius] times 4 and shows it
     * stretched back, which blurs it.
     */
    @JvmStatic
    fun blurView(context: Context, radius: Float, view: View, window: Window) {
        val root = window.decorView
        val width = view.width
        val height = view.height
        if (width <= 0 || height <= 0 || root.width <= 0 || root.height <= 0) return
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val factor = (radius * 4f).coerceAtLeast(1f)
        val small = Bitmap.createBitmap(
            (width / factor).toInt().coerceAtLeast(1),
            (height / factor).toInt().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(small)
        canvas.scale(1f / factor, 1f / factor)
        canvas.translate(-location[0].toFloat(), -location[1].toFloat())
        val oldVisibility = view.visibility
        view.visibility = View.INVISIBLE
        root.draw(canvas)
        view.visibility = oldVisibility
        view.background = BitmapDrawable(context.resources, Bitmap.createScaledBitmap(small, width, height, true))
    }
}
