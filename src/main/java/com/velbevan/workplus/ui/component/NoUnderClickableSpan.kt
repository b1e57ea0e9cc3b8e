package com.velbevan.workplus.ui.component

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable span drawn in the link colour but without the underline.
 */
abstract class NoUnderClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
