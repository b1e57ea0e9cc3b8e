package com.selnotro.watermark

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selnotro.watermark.core.DrawWaterMark

/** Puts a watermark over a view or over a whole screen. */
object WaterMark {

    /** The watermark becomes the view's background. */
    @JvmStatic
    fun setWaterMark(view: View, drawWaterMark: DrawWaterMark) {
        view.background = drawWaterMark
    }

    /**
     * Covers the screen's content with the default watermark (WaterMarkConfig); a second call
     * replaces the first. The cover lets touches through.
     */
    @JvmStatic
    fun setWaterMark(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<View>(TAG)?.let { content.removeView(it) }
        val cover = View(activity)
        cover.tag = TAG
        cover.isClickable = false
        cover.isFocusable = false
        setWaterMark(cover, DrawWaterMark.newBuilder().build())
        content.addView(cover, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private const val TAG = "watermark"
}
