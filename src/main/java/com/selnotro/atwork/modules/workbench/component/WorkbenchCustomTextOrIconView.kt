package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A custom entry on the workbench's title bar (a text or an icon that the workbench's
 * configuration puts there); the layout places three of them.
 */
class WorkbenchCustomTextOrIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
