/*
 * Shows an app's notice as centred text: a count capped at 99+, a bullet dot, or nothing.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.modules.main.data.LightNoticeData

/** The notice badge of an app on the workbench: a number, or a dot. */
class WorkbenchAppNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun refreshLightNotice(lightNoticeData: LightNoticeData) {
        text = when {
            // For example, "7" shows 7, "150" shows 99+, and a num that isn't a number shows empty
            // text.
            lightNoticeData.isDigit -> lightNoticeData.tip.num.toIntOrNull()?.let { if (it > 99) "99+" else it.toString() } ?: ""
            lightNoticeData.isDot -> "\u2022"
            else -> ""
        }
    }
}
