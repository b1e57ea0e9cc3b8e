package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * An icon in a box that leaves room at its top right corner for an unread mark.
 */
class UnreadImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var iconView: ImageView? = null
        private set

    init {
        val icon = ImageView(context)
        val iconSize = (24 * context.resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(iconSize, iconSize, Gravity.CENTER))
        iconView = icon
    }
}
