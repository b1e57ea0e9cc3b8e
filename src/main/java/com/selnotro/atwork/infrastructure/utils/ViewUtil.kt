/*
 * Each setter ignores a null view and writes the changed params back through layoutParams so the
 * view lays out again. The size setters create plain LayoutParams when the view has none, while
 * the margin setters act only on views whose params already hold margins.
 */
package com.selnotro.atwork.infrastructure.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Small changes of a view's size, margins and visibility. */
object ViewUtil {

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        // Hidden views use GONE, so they also give up their layout space.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setSize(view: View?, width: Int, height: Int) {
        view ?: return
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    @JvmStatic
    fun setWidth(view: View?, width: Int) {
        view ?: return
        // New params default the height to WRAP_CONTENT.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = width
        view.layoutParams = params
    }

    @JvmStatic
    fun setHeight(view: View?, height: Int) {
        view ?: return
        // New params default the width to MATCH_PARENT.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        view.layoutParams = params
    }

    /**
     * Null when the params are absent or lack margins, such as plain ViewGroup.LayoutParams;
     * callers then change nothing.
     */
    private fun marginParams(view: View): ViewGroup.MarginLayoutParams? = view.layoutParams as? ViewGroup.MarginLayoutParams

    @JvmStatic
    fun setTopMarginDp(view: View?, dp: Int) {
        view ?: return
        marginParams(view)?.let {
            // The dp value goes through DensityUtil.dip2px, unlike setBottomMargin, which takes
            // pixels.
            it.topMargin = DensityUtil.dip2px(dp)
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun setRightMarginDp(view: View?, dp: Int) {
        view ?: return
        marginParams(view)?.let {
            it.rightMargin = DensityUtil.dip2px(dp)
            view.layoutParams = it
        }
    }

    /** Bottom margin in px. */
    @JvmStatic
    fun setBottomMargin(view: View?, px: Int) {
        view ?: return
        marginParams(view)?.let {
            it.bottomMargin = px
            view.layoutParams = it
        }
    }

    /** Width in px the text takes in the text view's font. */
    @JvmStatic
    fun getTextLength(textView: TextView, text: String?): Int = textView.paint.measureText(text ?: "").toInt()
}
