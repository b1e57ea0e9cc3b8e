package com.selnotro.atwork.modules.wallet_1.component.round

import android.content.Context

/** Dimensions of the rounded wallet views: dp to pixels on the given context's screen. */
object DensityUtil {

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density + 0.5f
}
