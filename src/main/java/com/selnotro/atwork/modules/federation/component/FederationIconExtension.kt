package com.selnotro.atwork.modules.federation.component

import android.widget.ImageView
import com.selnotro.atwork.infrastructure.utils.DensityUtil

/** Shows the drawable or mipmap resource. */
fun ImageView.setIcon(resId: Int) {
    setImageResource(resId)
}

/** Sizes the icon to widthDp × heightDp. */
fun ImageView.setIconSize(widthDp: Int, heightDp: Int) {
    val params = layoutParams ?: android.view.ViewGroup.LayoutParams(0, 0)
    params.width = DensityUtil.dip2px(widthDp.toFloat())
    params.height = DensityUtil.dip2px(heightDp.toFloat())
    layoutParams = params
}
