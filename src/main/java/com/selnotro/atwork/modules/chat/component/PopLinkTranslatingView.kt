package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar

/** The small pop shown while a pasted link is being resolved: a spinner; its owner shows or hides it. */
class PopLinkTranslatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(ProgressBar(context).apply { isIndeterminate = true })
    }
}
