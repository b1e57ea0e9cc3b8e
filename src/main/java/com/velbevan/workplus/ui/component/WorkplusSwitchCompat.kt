package com.velbevan.workplus.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch whose taps can be routed to a listener instead of toggling it: with
 * setOnClickNotPerformToggle, a tap only calls the listener, which decides whether to toggle
 * (for example after a server call).
 */
open class WorkplusSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr) {

    private var clickNotPerformToggleListener: View.OnClickListener? = null

    fun setOnClickNotPerformToggle(listener: View.OnClickListener?) {
        clickNotPerformToggleListener = listener
    }

    override fun performClick(): Boolean {
        val listener = clickNotPerformToggleListener ?: return super.performClick()
        listener.onClick(this)
        return true
    }
}
