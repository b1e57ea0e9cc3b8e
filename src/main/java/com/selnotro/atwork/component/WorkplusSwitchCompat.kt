package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet

/**
 * The app's switch under its older name; see the ui component's WorkplusSwitchCompat.
 */
class WorkplusSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : com.velbevan.workplus.ui.component.WorkplusSwitchCompat(context, attrs, defStyleAttr)
