/*
 * Builds the loading placeholder as a padded vertical column of light grey 16dp bars, one per row.
 */
package com.selnotro.atwork.modules.workbench.component.skeleton

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.utils.DensityUtil

/** The grey placeholder rows a list card shows while its content loads. */
class WorkbenchList0CardSkeletonView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val padding = DensityUtil.dip2px(12f)
        setPadding(padding, padding, padding, padding)
        // Each bar keeps a 12dp bottom margin, so the height is 12 + 3 × (16 + 12) + 12 = 108dp.
        repeat(ROWS) {
            addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
                LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(16f)).apply { bottomMargin = padding })
        }
    }

    companion object {
        private const val ROWS = 3
    }
}
