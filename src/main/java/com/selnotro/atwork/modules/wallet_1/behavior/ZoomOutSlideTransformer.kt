/*
 * As a page moves from the centre to one page away, it shrinks and fades linearly from full size
 * and opacity.
 */
package com.selnotro.atwork.modules.wallet_1.behavior

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/** Pages beside the current one are shown smaller and fainter, down to [MIN_SCALE] and [MIN_ALPHA]. */
class ZoomOutSlideTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Pages beyond one page away stay at the minimum.
        if (position < -1 || position > 1) {
            page.alpha = MIN_ALPHA
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
            return
        }
        // At position 0.5, the scale is 1 - 0.5 × 0.15 = 0.925, and the alpha is 0.5 + (0.075 /
        // 0.15) × 0.5 = 0.75.
        val scale = max(MIN_SCALE, 1 - abs(position) * (1 - MIN_SCALE))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
