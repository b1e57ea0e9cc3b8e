package com.selnotro.atwork.modules.chat.data

import android.view.View

/**
 * Where a view is on screen: anchorWidth and anchorHeight are its left and top in screen pixels,
 * chatViewWidth and chatViewHeight its size.
 */
class AnchorInfo(
    val anchorWidth: Int,
    val anchorHeight: Int,
    val chatViewWidth: Int,
    val chatViewHeight: Int,
) {
    companion object {
        @JvmStatic
        fun getAnchorInfo(view: View): AnchorInfo {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            return AnchorInfo(location[0], location[1], view.width, view.height)
        }
    }
}
