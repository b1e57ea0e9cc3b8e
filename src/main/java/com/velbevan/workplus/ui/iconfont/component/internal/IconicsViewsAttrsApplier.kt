package com.velbevan.workplus.ui.iconfont.component.internal

import android.content.Context
import android.util.AttributeSet
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.context.IconicsAttrsApplier

/**
 * Reads the icon a layout gives an icon view through the Iconics attributes (app:ico_icon,
 * app:ico_color, app:ico_size, ...).
 */
object IconicsViewsAttrsApplier {

    /**
     * The drawable described by [attrs], or null without attributes or without an icon.
     */
    @JvmStatic
    fun getIconicsImageViewDrawable(context: Context, attrs: AttributeSet?): IconicsDrawable? {
        attrs ?: return null
        return IconicsAttrsApplier.getIconicsDrawable(context, attrs)
    }
}
