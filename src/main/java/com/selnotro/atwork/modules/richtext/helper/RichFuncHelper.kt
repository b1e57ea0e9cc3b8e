package com.selnotro.atwork.modules.richtext.helper

import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.w6s.ctxApp

/** Rules of the rich text editor page. */
object RichFuncHelper {

    /** The editor's side paddings together, in dp. */
    private const val EDITOR_HORIZONTAL_PADDING_DP = 32f

    /**
     * The size (width, height) an image of srcWidth x srcHeight pixels is shown at in the editor:
     * as it is when it fits the editor width, else scaled down to that width keeping its shape. An
     * image of unknown size is shown as a square of the editor's default image width.
     */
    @JvmStatic
    fun richEditorImgSize(srcWidth: Int, srcHeight: Int): Pair<Int, Int> {
        val maxWidth = ScreenUtils.getScreenWidth(ctxApp) - DensityUtil.dip2px(EDITOR_HORIZONTAL_PADDING_DP)
        if (srcWidth <= 0 || srcHeight <= 0) {
            val side = minOf(maxWidth, ctxApp.resources.getDimensionPixelSize(com.elririx.richeditor.R.dimen.rich_editor_default_image_width))
            return side to side
        }
        if (srcWidth <= maxWidth) return srcWidth to srcHeight
        return maxWidth to (srcHeight.toLong() * maxWidth / srcWidth).toInt()
    }
}
