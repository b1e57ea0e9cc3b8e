package com.selnotro.atwork.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.w6s.ctxApp

object ImageViewUtil {

    /** Clips the view to a rectangle with corners rounded by [radiusDp]. */
    @JvmStatic
    fun setRect(imageView: ImageView?, radiusDp: Float) {
        imageView ?: return
        val radius = DensityUtil.dip2px(radiusDp).toFloat()
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        imageView.clipToOutline = true
    }

    /** Id of the app's mipmap (else drawable) with this name, 0 when there is none. */
    @JvmStatic
    fun getResourceInt(name: String): Int {
        val resources = ctxApp.resources
        val packageName = ctxApp.packageName
        val mipmap = resources.getIdentifier(name, "mipmap", packageName)
        return if (mipmap != 0) mipmap else resources.getIdentifier(name, "drawable", packageName)
    }
}
