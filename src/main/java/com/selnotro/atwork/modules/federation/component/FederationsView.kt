package com.selnotro.atwork.modules.federation.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The strip of the main screen that holds the federations (linked organisations) the user can
 * switch to. Hidden while it holds nothing.
 */
class FederationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        visibility = GONE
    }

    override fun onViewAdded(child: android.view.View?) {
        super.onViewAdded(child)
        visibility = VISIBLE
    }

    override fun onViewRemoved(child: android.view.View?) {
        super.onViewRemoved(child)
        if (childCount == 0) {
            visibility = GONE
        }
    }
}
