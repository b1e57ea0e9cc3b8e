/*
 * Provides an image view that shows an IconicsDrawable built from its XML attributes during
 * construction, then lets callers swap or recolour it. Every drawable passes through setIcon,
 * which records it in innerIconicsDrawable and displays it only when iconfontLegal accepts it.
 * setColor always acts on that recorded drawable, while icon reads back whatever the view
 * currently shows.
 */
package com.velbevan.workplus.ui.iconfont.component.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

import com.velbevan.workplus.ui.iconfont.component.extension.iconfontLegal
import com.velbevan.workplus.ui.iconfont.component.internal.IconicsViewsAttrsApplier
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.animation.tryToEnableIconicsAnimation
import com.mikepenz.iconics.utils.colorInt

open class W6sIconicImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): AppCompatImageView(context, attrs, defStyle) {
    /**
     * Null whenever the shown drawable is not an IconicsDrawable, for example after an image set
     * by other means.
     */
    val icon: IconicsDrawable? get() = drawable as? IconicsDrawable

    var innerIconicsDrawable: IconicsDrawable? = null

    init {
        handleInit(context, attrs)
    }

    private fun setIcon(icon: IconicsDrawable?) {
        // Recorded before the check, so a rejected drawable still becomes the target of setColor.
        innerIconicsDrawable = icon

        // A rejected or null icon leaves the previously shown drawable on screen.
        if (!iconfontLegal(icon)) {
            return
        }
        
        val drawable = tryToEnableIconicsAnimation(icon)
        innerIconicsDrawable = drawable
        setImageDrawable(drawable)
    }

    fun updateIconicsDrawable(icon: IconicsDrawable ?) {
        setIcon(icon);
    }

    open fun setIconicsDrawable(icon: IconicsDrawable ?) {
        setIcon(icon)
    }

    fun setColor(@ColorInt color: Int) {
        innerIconicsDrawable?.colorInt = color
    }

    /**
     * Runs from init, so the scale type is decided once from the attribute drawable.
     */
    fun handleInit(context: Context, attrs: AttributeSet?) {
        val iconicsDrawable = IconicsViewsAttrsApplier.getIconicsImageViewDrawable(context, attrs)
        setIcon(iconicsDrawable)

        // The scale type changes only when an accepted icon ended up displayed.
        icon?.apply {
            if (true == this.iconfontLegal()) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
    }

    /**
     * Open so subclasses can change which drawables are shown; null is always refused.
     */
    open fun iconfontLegal(icon: IconicsDrawable ?): Boolean {
        return icon?.let { return@let true == it.iconfontLegal() } ?: false
    }
}
