/*
 * A center-cropped image tile of fixed size; the caller sets its picture through setShortcutId.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.utils.ImageCacheHelper

/** One screenshot of an app's detail page, loaded by its media id. */
class AppScreenshotView(context: Context) : ImageView(context) {

    init {
        scaleType = ScaleType.CENTER_CROP
        // Margin params carry the 8 dp end gap after each tile, and dip2px turns the dp sizes into
        // pixels for the screen.
        layoutParams = android.view.ViewGroup.MarginLayoutParams(DensityUtil.dip2px(160f), DensityUtil.dip2px(284f)).apply {
            marginEnd = DensityUtil.dip2px(8f)
        }
    }

    fun setShortcutId(mediaId: String) {
        ImageCacheHelper.displayImageByMediaId(mediaId, this, null)
    }
}
