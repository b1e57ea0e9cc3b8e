package com.velbevan.workplus.ui.component.pullToRefresh.smartRefreshLayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * The header shown above a list while it is pulled down to refresh: a small spinner.
 */
class CustomHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        val size = (24 * context.resources.displayMetrics.density).toInt()
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        addView(ProgressBar(context), LayoutParams(size, size))
    }
}
