package com.elririx.richeditor.model

import android.view.View
import android.widget.ImageView

/**
 * A style button of the rich editor: its style type (RichTextConstant), whether it is lit, the
 * icon and its normal / lit images, the view that toggles it, and for a colour button its
 * position among the colours.
 */
class StyleBtnVm private constructor(builder: Builder) {
    val type: String? = builder.type
    var isLight: Boolean = false
    val ivIcon: ImageView? = builder.ivIcon
    val iconNormalResId: Int = builder.iconNormalResId
    val iconLightResId: Int = builder.iconLightResId
    val clickedView: View? = builder.clickedView
    val foregroundColorPos: Int = builder.foregroundColorPos

    /** Shows the lit or normal image on the icon. */
    fun refreshIcon() {
        val res = if (isLight) iconLightResId else iconNormalResId
        if (res != 0) ivIcon?.setImageResource(res)
    }

    class Builder {
        internal var type: String? = null
        internal var ivIcon: ImageView? = null
        internal var iconNormalResId = 0
        internal var iconLightResId = 0
        internal var clickedView: View? = null
        internal var foregroundColorPos = -1

        fun setType(type: String) = apply { this.type = type }
        fun setIvIcon(ivIcon: ImageView) = apply { this.ivIcon = ivIcon }
        fun setIconNormalResId(resId: Int) = apply { iconNormalResId = resId }
        fun setIconLightResId(resId: Int) = apply { iconLightResId = resId }
        fun setClickedView(view: View) = apply { clickedView = view }
        fun setForegroundColorPos(position: Int) = apply { foregroundColorPos = position }
        fun build() = StyleBtnVm(this)
    }
}
