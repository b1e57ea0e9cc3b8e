package com.selnotro.atwork.component.popview

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView

/**
 * A small popup of text rows, shown under an anchor view, or over it when the space below the
 * anchor is too small. Tapping a row closes it.
 */
class PopUpView(private val context: Context) {

    /**
     * The click listener of the app's popup menus (the same as W6sPopUpView's).
     */
    interface PopItemOnClickListener : W6sPopUpView.PopItemOnClickListener

    private val popUpView = W6sPopUpView(context).apply {
        setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
            override fun click(title: String, pos: Int) {
            }
        })
    }

    fun addPopItem(@StringRes titleResId: Int, pos: Int) = apply {
        popUpView.addPopItem(-1, context.getString(titleResId), pos, false)
    }

    fun popBelowSpaceCompatible(anchor: View) {
        val content = popUpView.popupWindow.contentView
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popHeight = content.measuredHeight

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val spaceBelow = anchor.resources.displayMetrics.heightPixels - location[1] - anchor.height
        // The popup overlaps its anchor, so offsets count from the anchor's top.
        if (popHeight > spaceBelow) {
            popUpView.popBelow(anchor, 0, -popHeight)
        } else {
            popUpView.popBelow(anchor, 0, anchor.height)
        }
    }
}
