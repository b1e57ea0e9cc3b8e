package com.velbevan.workplus.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The container of a sheet that rises from the bottom of the main screen (the "more" tabs).
 * Touches on it do not reach the views behind.
 */
class BottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isClickable = true
    }
}
