package com.selnotro.atwork.modules.richtext.component.moretextview

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** The "expand" mark at the end of a shortened text: tapping it tells the listener. */
class MyClickSpan(private val color: Int, private val listener: OnAllSpanClickListener?) : ClickableSpan() {

    interface OnAllSpanClickListener {
        fun onClick(view: View)
    }

    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
