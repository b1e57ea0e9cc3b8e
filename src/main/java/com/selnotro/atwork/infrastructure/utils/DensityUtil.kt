package com.selnotro.atwork.infrastructure.utils

import androidx.annotation.DimenRes
import com.w6s.ctxApp

/** Conversions between dp and px on the app's display. */
object DensityUtil {

    private val density: Float
        get() = ctxApp.resources.displayMetrics.density

    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(dp: Int): Int = dip2px(dp.toFloat())

    @JvmStatic
    fun px2dip(px: Float): Int = (px / density + 0.5f).toInt()

    @JvmStatic
    fun px2dip(px: Int): Int = px2dip(px.toFloat())

    /** The dimension in px. */
    @JvmStatic
    fun getDimenPx(@DimenRes resId: Int): Float = ctxApp.resources.getDimension(resId)

    /** The dimension in dp. */
    @JvmStatic
    fun getDimenDp(@DimenRes resId: Int): Float = getDimenPx(resId) / density
}
