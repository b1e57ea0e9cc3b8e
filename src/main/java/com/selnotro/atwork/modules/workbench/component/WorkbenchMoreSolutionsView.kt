/*
 * Sizes a frame whose background is a bitmap so it spans the screen width less 10dp on each side,
 * keeping the bitmap's aspect ratio. The size is computed once, at construction.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ComponentWorkbenchCardMoreSolutionsBinding
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.w6s.ctxApp

/**
 * 更多解决方案工作台 view
 */
class WorkbenchMoreSolutionsView: FrameLayout {

    private val binding: ComponentWorkbenchCardMoreSolutionsBinding = inflate(ComponentWorkbenchCardMoreSolutionsBinding::inflate)

    constructor(context: Context) : super(context) {
        findViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews(context)
    }

    private fun findViews(context: Context) {
        getInfo().apply {
            // Index 1 is the height and index 0 the width; with a non-bitmap background both are
            // -1.
            ViewUtil.setSize(binding.flMoreSolutions, get(1), get(0))
        }
    }

    /**
     * Returns [width, height] scaled from the background bitmap to the screen width, or [-1, -1].
     */
    fun getInfo(): Array<Int> {
        val background: Drawable = binding.flMoreSolutions.background
        (background as? BitmapDrawable)?.apply {
            bitmap?.let { bitmap ->
                var width =
                    ScreenUtils.getScreenWidth(ctxApp) - DensityUtil.dip2px(10f) * 2
                // Example: screen 1080px, 10dp = 30px, width 1020; a 600x300 bitmap gives
                // 300*1020/600 = 510. Multiplying before dividing keeps the integer result exact.
                var height =  bitmap.height * width / bitmap.width
                return arrayOf(width, height)
            }
        }
        // Reached when the background is not a BitmapDrawable or holds no bitmap.
        return arrayOf(-1, -1)
    }
}
