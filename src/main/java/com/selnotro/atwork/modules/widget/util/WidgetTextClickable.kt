/*
 * Makes a run of text tappable: the text is drawn in the skin's primary color and each tap is
 * passed to the given click listener.
 */
package com.selnotro.atwork.modules.widget.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.velbevan.workplus.resources.skin.R

class WidgetTextClickable(
    private val mContext: Context,
    private val mListener: View.OnClickListener
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = mContext.resources.getColor(R.color.skin_primary)
    }

    override fun onClick(widget: View) {
        mListener.onClick(widget)
    }
}
